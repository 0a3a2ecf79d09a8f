/*
 * Carries out the Exam table operations against the given RoomDatabase: a batch insert, a delete
 * of every row, and a one-time read of all rows. The insert and the delete each run inside a
 * transaction that is committed only if the statement finishes normally. The read maps each cursor
 * row into an Exam from six columns, where every column except examId is a string that may be
 * null.
 */
package com.briletia.fzuhelper.model.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.briletia.fzuhelper.model.db.bean.Exam;

import java.util.ArrayList;
import java.util.List;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ExamDao_Impl implements ExamDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<Exam> __insertionAdapterOfExam;

    public final SharedSQLiteStatement __preparedStmtOfDropExams;

    public ExamDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfExam = new EntityInsertionAdapter<Exam>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a clash on a unique column fail the insert instead of replacing
                // the old row, and nullif turns an examId of 0 into NULL so such an exam is
                // written without an explicit key.
                return "INSERT OR ABORT INTO `Exam` (`examId`,`name`,`xuefen`,`teacher`,`address`,`zuohao`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Exam value) {
                // examId is bound as a raw long; the step from 0 to NULL happens in the SQL.
                stmt.bindLong(1, value.getExamId());
                // All five text columns, xuefen and zuohao included, are checked for null and
                // stored as SQL NULL when empty of a value.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getXuefen() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getXuefen());
                }
                if (value.getTeacher() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTeacher());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAddress());
                }
                if (value.getZuohao() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getZuohao());
                }
            }
        };
        // Compiled once and reused by every dropExams call.
        this.__preparedStmtOfDropExams = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Exam";
                return _query;
            }
        };
    }

    // One transaction covers the whole list: an aborted row throws, setTransactionSuccessful is
    // skipped, and endTransaction rolls back the rows already inserted from the same list, so the
    // table is left as it was.
    @Override
    public void insertExams(final List<Exam> exams) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfExam.insert(exams);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Removes every exam; the count of deleted rows is discarded, so an empty table is not an
    // error, and the statement is released after endTransaction on every path.
    @Override
    public void dropExams() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDropExams.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDropExams.release(_stmt);
        }
    }

    // Reads every exam once on the calling thread and returns a new list, empty rather than null
    // when the table has no rows; the cursor and the statement are both released in finally.
    @Override
    public List<Exam> queryExamList() {
        final String _sql = "SELECT * FROM Exam";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfExamId = CursorUtil.getColumnIndexOrThrow(_cursor, "examId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfXuefen = CursorUtil.getColumnIndexOrThrow(_cursor, "xuefen");
            final int _cursorIndexOfTeacher = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfZuohao = CursorUtil.getColumnIndexOrThrow(_cursor, "zuohao");
            final List<Exam> _result = new ArrayList<Exam>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Exam _item;
                final long _tmpExamId;
                _tmpExamId = _cursor.getLong(_cursorIndexOfExamId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpXuefen;
                _tmpXuefen = _cursor.getString(_cursorIndexOfXuefen);
                final String _tmpTeacher;
                _tmpTeacher = _cursor.getString(_cursorIndexOfTeacher);
                final String _tmpAddress;
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                final String _tmpZuohao;
                _tmpZuohao = _cursor.getString(_cursorIndexOfZuohao);
                // The values are passed in the same order as the insert's column list: examId,
                // name, xuefen, teacher, address, zuohao.
                _item = new Exam(_tmpExamId,_tmpName,_tmpXuefen,_tmpTeacher,_tmpAddress,_tmpZuohao);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
