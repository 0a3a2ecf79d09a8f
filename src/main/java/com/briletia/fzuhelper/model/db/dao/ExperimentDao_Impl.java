/*
 * Stores and reads ExperimentBean rows through Room for the ExperimentDao interface. The
 * constructor builds two reusable statement holders on the given RoomDatabase: an insertion
 * adapter that maps each bean's twelve fields onto an INSERT OR REPLACE, and a shared DELETE that
 * empties the table. insertExperiments and dropExperiments each run inside their own transaction,
 * while queryExperimentList reads every row through a pooled query and rebuilds beans column by
 * column. The column order of the insert SQL, the bind indexes and the constructor argument order
 * in the query must all agree.
 */
package com.briletia.fzuhelper.model.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.briletia.fzuhelper.model.db.bean.ExperimentBean;

import java.util.ArrayList;
import java.util.List;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;

@SuppressWarnings("unchecked")
public final class ExperimentDao_Impl implements ExperimentDao {
  /**
   * Database that every statement and query in this class runs against; both adapters below are
   * created from it, so they share its connection and transaction state.
   */
  public final RoomDatabase __db;

  /**
   * Reused for every insertExperiments call, preparing its SQL once and rebinding it for each bean
   * instead of rebuilding the statement per row.
   */
  public final EntityInsertionAdapter<ExperimentBean> __insertionAdapterOfExperimentBean;

  public final SharedSQLiteStatement __preparedStmtOfDropExperiments;

  public ExperimentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExperimentBean = new EntityInsertionAdapter<ExperimentBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, leaving the key for the database to assign; any
        // other id, say 7, is written as given, and OR REPLACE overwrites an existing row it
        // conflicts with on a unique column.
        return "INSERT OR REPLACE INTO `ExperimentBean` (`id`,`name`,`location`,`operatorScore`,`reportScore`,`date`,`beginTime`,`endTime`,`dayOfWeek`,`week`,`teacherNames`,`courseOrderName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExperimentBean value) {
        // Placeholder indexes are 1-based and follow the column list above; each String field is
        // bound with bindNull when absent rather than being passed to bindString.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocation());
        }
        // Both scores are bound with bindLong, so these two columns never receive NULL from this
        // adapter.
        stmt.bindLong(4, value.getOperatorScore());
        stmt.bindLong(5, value.getReportScore());
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDate());
        }
        if (value.getBeginTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBeginTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEndTime());
        }
        if (value.getDayOfWeek() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDayOfWeek());
        }
        if (value.getWeek() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWeek());
        }
        if (value.getTeacherNames() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTeacherNames());
        }
        if (value.getCourseOrderName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCourseOrderName());
        }
      }
    };
    this.__preparedStmtOfDropExperiments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row goes; the text never changes, which lets one prepared
        // instance be shared across calls.
        final String _query = "DELETE FROM ExperimentBean";
        return _query;
      }
    };
  }

  @Override
  public void insertExperiments(List<ExperimentBean> experimentBeans) {
    // Guards against running this blocking call while a suspending transaction is open on the same
    // database.
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction: if any insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back, so none of the beans are kept; an empty list
    // commits with no rows written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfExperimentBean.insert(experimentBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void dropExperiments() {
    __db.assertNotSuspendingTransaction();
    // Borrowed before the transaction and handed back in the finally block after endTransaction,
    // so the shared statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDropExperiments.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDropExperiments.release(_stmt);
    }
  }

  @Override
  public List<ExperimentBean> queryExperimentList() {
    final String _sql = "SELECT * FROM ExperimentBean";
    // Pooled query with zero arguments; it is released in the finally block together with the
    // cursor, so both are returned even if mapping a row throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; a missing column makes
      // getColumnIndexOrThrow throw instead of letting a field be read from the wrong position.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfOperatorScore = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorScore");
      final int _cursorIndexOfReportScore = CursorUtil.getColumnIndexOrThrow(_cursor, "reportScore");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfBeginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beginTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfDayOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "dayOfWeek");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfTeacherNames = CursorUtil.getColumnIndexOrThrow(_cursor, "teacherNames");
      final int _cursorIndexOfCourseOrderName = CursorUtil.getColumnIndexOrThrow(_cursor, "courseOrderName");
      // Sized from the row count up front; an empty table yields an empty list, never null.
      final List<ExperimentBean> _result = new ArrayList<ExperimentBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ExperimentBean _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        final int _tmpOperatorScore;
        _tmpOperatorScore = _cursor.getInt(_cursorIndexOfOperatorScore);
        final int _tmpReportScore;
        _tmpReportScore = _cursor.getInt(_cursorIndexOfReportScore);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpBeginTime;
        _tmpBeginTime = _cursor.getString(_cursorIndexOfBeginTime);
        final String _tmpEndTime;
        _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
        final String _tmpDayOfWeek;
        _tmpDayOfWeek = _cursor.getString(_cursorIndexOfDayOfWeek);
        final String _tmpWeek;
        _tmpWeek = _cursor.getString(_cursorIndexOfWeek);
        final String _tmpTeacherNames;
        _tmpTeacherNames = _cursor.getString(_cursorIndexOfTeacherNames);
        final String _tmpCourseOrderName;
        _tmpCourseOrderName = _cursor.getString(_cursorIndexOfCourseOrderName);
        // Arguments follow the same field order as the insert binding, so a row written by
        // insertExperiments reads back with each value in its own field.
        _item = new ExperimentBean(_tmpId,_tmpName,_tmpLocation,_tmpOperatorScore,_tmpReportScore,_tmpDate,_tmpBeginTime,_tmpEndTime,_tmpDayOfWeek,_tmpWeek,_tmpTeacherNames,_tmpCourseOrderName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
