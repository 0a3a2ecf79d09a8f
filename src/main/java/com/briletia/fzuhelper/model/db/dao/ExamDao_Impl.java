package com.briletia.fzuhelper.model.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.briletia.fzuhelper.model.db.bean.Exam;

import java.util.ArrayList;
import java.util.List;

import unnamed.ax;
import unnamed.dy;
import unnamed.lx;
import unnamed.mx;
import unnamed.vw;
import unnamed.zv;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ExamDao_Impl implements ExamDao {
    public final RoomDatabase __db;

    public final zv<Exam> __insertionAdapterOfExam;

    public final ax __preparedStmtOfDropExams;

    public ExamDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfExam = new zv<Exam>(__db) {
            @Override
            public String createQuery() {
                // Unlike courses, INSERT OR ABORT makes a duplicate nonzero examId fail the whole
                // batch. An examId of 0 becomes NULL, so it gets a generated key.
                return "INSERT OR ABORT INTO `Exam` (`examId`,`name`,`xuefen`,`teacher`,`address`,`zuohao`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            // Every column except examId is text and may be null. Position 1 is examId and
            // positions 2–6 follow the column list in the insert.
            @Override
            public void bind(dy stmt, Exam value) {
                stmt.bindLong(1, value.getExamId());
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
        this.__preparedStmtOfDropExams = new ax(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Exam";
                return _query;
            }
        };
    }

    // Because the batch is one transaction, one aborted duplicate rolls back every exam in the
    // list.
    @Override
    public void insertExams(final List<Exam> exams) {
        __db.b();
        __db.c();
        try {
            __insertionAdapterOfExam.insert(exams);
            __db.A();
        } finally {
            __db.i();
        }
    }

    // This empties the Exam table. The shared statement is released after the transaction ends,
    // even if the delete throws.
    @Override
    public void dropExams() {
        __db.b();
        final dy _stmt = __preparedStmtOfDropExams.acquire();
        __db.c();
        try {
            _stmt.executeUpdateDelete();
            __db.A();
        } finally {
            __db.i();
            __preparedStmtOfDropExams.release(_stmt);
        }
    }

    // The result has one Exam per row in table order, and an empty table gives an empty list.
    @Override
    public List<Exam> queryExamList() {
        final String _sql = "SELECT * FROM Exam";
        final vw _statement = vw.d(_sql, 0);
        __db.b();
        final Cursor _cursor = mx.d(__db, _statement, false, null);
        try {
            final int _cursorIndexOfExamId = lx.c(_cursor, "examId");
            final int _cursorIndexOfName = lx.c(_cursor, "name");
            final int _cursorIndexOfXuefen = lx.c(_cursor, "xuefen");
            final int _cursorIndexOfTeacher = lx.c(_cursor, "teacher");
            final int _cursorIndexOfAddress = lx.c(_cursor, "address");
            final int _cursorIndexOfZuohao = lx.c(_cursor, "zuohao");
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
                _item = new Exam(_tmpExamId,_tmpName,_tmpXuefen,_tmpTeacher,_tmpAddress,_tmpZuohao);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.q();
        }
    }
}
