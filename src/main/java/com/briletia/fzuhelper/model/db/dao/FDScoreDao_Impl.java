/*
 * Persists FDScore rows through Room for the FDScoreDao interface: bulk insert, bulk update by
 * fdScoreId, clearing the table, listing every row, and fetching one row by name, year and
 * xuenian. The constructor creates three statement holders on the shared RoomDatabase: an INSERT
 * OR REPLACE adapter, an UPDATE OR ABORT adapter keyed on fdScoreId, and a DELETE for the whole
 * table. Each write method wraps its work in its own transaction so a batch commits or rolls back
 * as a unit, and each read borrows a pooled query and a cursor and returns both in a finally
 * block. findScore holds no SQL here and hands off to the interface's default implementation.
 */
package com.briletia.fzuhelper.model.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.briletia.fzuhelper.model.db.bean.FDScore;

import java.util.ArrayList;
import java.util.List;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

@SuppressWarnings("unchecked")
public final class FDScoreDao_Impl implements FDScoreDao {
  public final RoomDatabase __db;

  /**
   * Shared across insertFDScores calls; one prepared statement is rebound for each score in the
   * list.
   */
  public final EntityInsertionAdapter<FDScore> __insertionAdapterOfFDScore;

  /**
   * Runs the UPDATE once per score, selecting the target row by fdScoreId.
   */
  public final EntityDeletionOrUpdateAdapter<FDScore> __updateAdapterOfFDScore;

  public final SharedSQLiteStatement __preparedStmtOfDropFDScores;

  public FDScoreDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFDScore = new EntityInsertionAdapter<FDScore>(__db) {
      @Override
      public String createQuery() {
        // An fdScoreId of 0 becomes NULL through nullif, leaving the key to the database; a
        // non-zero id such as 12 is written as given, and OR REPLACE overwrites any existing row
        // it conflicts with on a unique column.
        return "INSERT OR REPLACE INTO `FDScore` (`fdScoreId`,`name`,`jidian`,`xuefen`,`score`,`teacher`,`kcID`,`year`,`xuenian`,`uploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FDScore value) {
        // Binds follow the ten-column order of the insert: the six text fields get bindNull when
        // absent, while year, xuenian and uploaded are always bound as numbers.
        stmt.bindLong(1, value.getFdScoreId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getJidian() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJidian());
        }
        if (value.getXuefen() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getXuefen());
        }
        if (value.getScore() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getScore());
        }
        if (value.getTeacher() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTeacher());
        }
        if (value.getKcID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getKcID());
        }
        stmt.bindLong(8, value.getYear());
        stmt.bindLong(9, value.getXuenian());
        stmt.bindLong(10, value.getUploaded());
      }
    };
    this.__updateAdapterOfFDScore = new EntityDeletionOrUpdateAdapter<FDScore>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement on a constraint conflict and raises an error; the trailing
        // WHERE matches the old row by fdScoreId, and a score whose id has no row changes nothing.
        return "UPDATE OR ABORT `FDScore` SET `fdScoreId` = ?,`name` = ?,`jidian` = ?,`xuefen` = ?,`score` = ?,`teacher` = ?,`kcID` = ?,`year` = ?,`xuenian` = ?,`uploaded` = ? WHERE `fdScoreId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FDScore value) {
        // The first ten placeholders mirror the insert binding; placeholder 11 repeats fdScoreId
        // for the WHERE clause, so the id both selects the row and is rewritten with the same
        // value.
        stmt.bindLong(1, value.getFdScoreId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getJidian() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJidian());
        }
        if (value.getXuefen() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getXuefen());
        }
        if (value.getScore() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getScore());
        }
        if (value.getTeacher() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTeacher());
        }
        if (value.getKcID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getKcID());
        }
        stmt.bindLong(8, value.getYear());
        stmt.bindLong(9, value.getXuenian());
        stmt.bindLong(10, value.getUploaded());
        stmt.bindLong(11, value.getFdScoreId());
      }
    };
    this.__preparedStmtOfDropFDScores = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all rows; the fixed text lets one prepared statement be reused by every
        // dropFDScores call.
        final String _query = "DELETE FROM FDScore";
        return _query;
      }
    };
  }

  @Override
  public void insertFDScores(List<FDScore> list) {
    __db.assertNotSuspendingTransaction();
    // All inserts share one transaction; an exception before setTransactionSuccessful makes
    // endTransaction roll back every row of the list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFDScore.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFDScores(List<FDScore> scores) {
    __db.assertNotSuspendingTransaction();
    // Updates run together in one transaction, so a failure on any score, for example an OR ABORT
    // conflict, rolls back the earlier updates from the same list.
    __db.beginTransaction();
    try {
      __updateAdapterOfFDScore.handleMultiple(scores);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void dropFDScores() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released after endTransaction in
    // finally, so it is returned even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDropFDScores.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDropFDScores.release(_stmt);
    }
  }

  @Override
  public FDScore findScore(FDScore score) {
    // Passes this instance as the DAO argument, so whatever the default implementation does runs
    // against this class's queries.
    return FDScoreDao.DefaultImpls.findScore(this, score);
  }

  @Override
  public List<FDScore> queryFDScoreList() {
    final String _sql = "SELECT * FROM FDScore";
    // Takes no arguments; the pooled statement and the cursor are both given back in the finally
    // block even if reading a row throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name once; if the table lacks one, getColumnIndexOrThrow throws
      // before any row is read.
      final int _cursorIndexOfFdScoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "fdScoreId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJidian = CursorUtil.getColumnIndexOrThrow(_cursor, "jidian");
      final int _cursorIndexOfXuefen = CursorUtil.getColumnIndexOrThrow(_cursor, "xuefen");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfTeacher = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher");
      final int _cursorIndexOfKcID = CursorUtil.getColumnIndexOrThrow(_cursor, "kcID");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfXuenian = CursorUtil.getColumnIndexOrThrow(_cursor, "xuenian");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      // Pre-sized from the cursor count; with no rows the method returns an empty list rather than
      // null.
      final List<FDScore> _result = new ArrayList<FDScore>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FDScore _item;
        final long _tmpFdScoreId;
        _tmpFdScoreId = _cursor.getLong(_cursorIndexOfFdScoreId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpJidian;
        _tmpJidian = _cursor.getString(_cursorIndexOfJidian);
        final String _tmpXuefen;
        _tmpXuefen = _cursor.getString(_cursorIndexOfXuefen);
        final String _tmpScore;
        _tmpScore = _cursor.getString(_cursorIndexOfScore);
        final String _tmpTeacher;
        _tmpTeacher = _cursor.getString(_cursorIndexOfTeacher);
        final String _tmpKcID;
        _tmpKcID = _cursor.getString(_cursorIndexOfKcID);
        final int _tmpYear;
        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        final int _tmpXuenian;
        _tmpXuenian = _cursor.getInt(_cursorIndexOfXuenian);
        final int _tmpUploaded;
        _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded);
        // Constructor arguments follow the column order of the insert, so the id, the six text
        // fields and the three ints land in the fields they were written from.
        _item = new FDScore(_tmpFdScoreId,_tmpName,_tmpJidian,_tmpXuefen,_tmpScore,_tmpTeacher,_tmpKcID,_tmpYear,_tmpXuenian,_tmpUploaded);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FDScore get(String name, int year, int xuenian) {
    // Three placeholders, bound in order as name, year and xuenian.
    final String _sql = "SELECT * FROM FDScore WHERE name = ? AND year = ? AND xuenian = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null name binds NULL, and in SQL the comparison name = NULL is never true, so that lookup
    // finds no row and the method returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    // year and xuenian are widened from int and bound with bindLong.
    _statement.bindLong(_argIndex, year);
    _argIndex = 3;
    _statement.bindLong(_argIndex, xuenian);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFdScoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "fdScoreId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJidian = CursorUtil.getColumnIndexOrThrow(_cursor, "jidian");
      final int _cursorIndexOfXuefen = CursorUtil.getColumnIndexOrThrow(_cursor, "xuefen");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfTeacher = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher");
      final int _cursorIndexOfKcID = CursorUtil.getColumnIndexOrThrow(_cursor, "kcID");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfXuenian = CursorUtil.getColumnIndexOrThrow(_cursor, "xuenian");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final FDScore _result;
      // Only the first matching row is read: if several rows share the same name, year and
      // xuenian, the rest are ignored, and with no match the method returns null.
      if(_cursor.moveToFirst()) {
        final long _tmpFdScoreId;
        _tmpFdScoreId = _cursor.getLong(_cursorIndexOfFdScoreId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpJidian;
        _tmpJidian = _cursor.getString(_cursorIndexOfJidian);
        final String _tmpXuefen;
        _tmpXuefen = _cursor.getString(_cursorIndexOfXuefen);
        final String _tmpScore;
        _tmpScore = _cursor.getString(_cursorIndexOfScore);
        final String _tmpTeacher;
        _tmpTeacher = _cursor.getString(_cursorIndexOfTeacher);
        final String _tmpKcID;
        _tmpKcID = _cursor.getString(_cursorIndexOfKcID);
        final int _tmpYear;
        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        final int _tmpXuenian;
        _tmpXuenian = _cursor.getInt(_cursorIndexOfXuenian);
        final int _tmpUploaded;
        _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded);
        _result = new FDScore(_tmpFdScoreId,_tmpName,_tmpJidian,_tmpXuefen,_tmpScore,_tmpTeacher,_tmpKcID,_tmpYear,_tmpXuenian,_tmpUploaded);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
