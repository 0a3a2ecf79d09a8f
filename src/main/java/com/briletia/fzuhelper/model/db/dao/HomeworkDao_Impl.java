/*
 * Reads and writes HomeworkBean rows through Room's SQLite database. The constructor builds three
 * statement adapters once: they bind a bean's fields to an insert, a delete and an update
 * statement, and a shared statement deletes by id alone. Each write runs in its own transaction,
 * and that transaction is marked successful only after the statement returns, so an exception
 * rolls the change back. Each read acquires a pooled query, binds its arguments, walks the cursor
 * into new beans, and then closes the cursor and releases the query in finally. One Converters
 * instance maps createTime and deadline between Date and Long, on both the write path and the read
 * path.
 */
package com.briletia.fzuhelper.model.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.briletia.fzuhelper.model.db.bean.HomeworkBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.Converters;

public final class HomeworkDao_Impl implements HomeworkDao {
    /**
     * The database every method works through; it supplies the transactions and runs the cursors.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<HomeworkBean> __insertionAdapterOfHomeworkBean;
    public final EntityDeletionOrUpdateAdapter<HomeworkBean> __deletionAdapterOfHomeworkBean;
    public final EntityDeletionOrUpdateAdapter<HomeworkBean> __updateAdapterOfHomeworkBean;
    /**
     * A single converter shared by the adapters, through HomeworkDao_Impl.this, and by the read
     * methods, so dates are encoded and decoded by the same object.
     */
    public final Converters __roomConverter = new Converters();
    /**
     * A reusable compiled DELETE by id; deleteHomework(long) borrows it with acquire and must hand
     * it back with release.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteHomework;

    public HomeworkDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Parameter numbers 1 to 8 in bind follow the column list in createQuery, so reordering
        // one without the other writes values into the wrong columns.
        this.__insertionAdapterOfHomeworkBean = new EntityInsertionAdapter<HomeworkBean>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, HomeworkBean value) {
                Long createTimeValue = HomeworkDao_Impl.this.__roomConverter.toLong(value.getCreateTime());
                // The converter's result can be null, and it is then written as SQL NULL instead
                // of being unboxed, which would throw.
                if (createTimeValue == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, createTimeValue.longValue());
                }
                // The id goes to the second placeholder, which the SQL wraps in nullif.
                statement.bindLong(2, value.getId());
                if (value.getCourseName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getCourseName());
                }
                if (value.getCreateDate() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getCreateDate());
                }
                Long deadlineValue = HomeworkDao_Impl.this.__roomConverter.toLong(value.getDeadline());
                if (deadlineValue == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, deadlineValue.longValue());
                }
                if (value.getContent() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getContent());
                }
                // Booleans are stored as integers: true binds 1 and false binds 0, and readers
                // turn any nonzero value back into true.
                statement.bindLong(7, value.isFinished() ? (long) 1 : 0);
                statement.bindLong(8, (long) value.getUploaded());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE deletes a conflicting row, such as one with the same id, and writes
                // this one instead of failing. nullif(?, 0) sends an id of 0 as NULL, which lets
                // SQLite assign the row id when id is the integer primary key.
                return "INSERT OR REPLACE INTO `HomeworkBean` (`createTime`,`id`,`courseName`,`createDate`,`deadline`,`content`,`isFinished`,`uploaded`) VALUES (?,nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        // A delete only needs the key, so only id is bound.
        this.__deletionAdapterOfHomeworkBean = new EntityDeletionOrUpdateAdapter<HomeworkBean>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement statement, HomeworkBean value) {
                statement.bindLong(1, value.getId());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM `HomeworkBean` WHERE `id` = ?";
            }
        };
        // Binds the same eight values as the insert adapter, plus the id again as the ninth
        // parameter for the WHERE clause.
        this.__updateAdapterOfHomeworkBean = new EntityDeletionOrUpdateAdapter<HomeworkBean>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement statement, HomeworkBean value) {
                Long createTimeValue = HomeworkDao_Impl.this.__roomConverter.toLong(value.getCreateTime());
                if (createTimeValue == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, createTimeValue.longValue());
                }
                statement.bindLong(2, value.getId());
                if (value.getCourseName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getCourseName());
                }
                if (value.getCreateDate() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getCreateDate());
                }
                Long deadlineValue = HomeworkDao_Impl.this.__roomConverter.toLong(value.getDeadline());
                if (deadlineValue == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, deadlineValue.longValue());
                }
                if (value.getContent() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getContent());
                }
                statement.bindLong(7, value.isFinished() ? (long) 1 : 0);
                statement.bindLong(8, (long) value.getUploaded());
                // The ninth parameter picks the row to change; because SET also writes id from the
                // same bean, the key is set to its own value.
                statement.bindLong(9, value.getId());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR ABORT makes a constraint violation throw. The exception skips
                // setTransactionSuccessful in the caller, so a whole batch from updateInTxHomework
                // is rolled back.
                return "UPDATE OR ABORT `HomeworkBean` SET `createTime` = ?,`id` = ?,`courseName` = ?,`createDate` = ?,`deadline` = ?,`content` = ?,`isFinished` = ?,`uploaded` = ? WHERE `id` = ?";
            }
        };
        // A plain statement with no entity binding; the caller binds the id itself.
        this.__preparedStmtOfDeleteHomework = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM HomeworkBean WHERE id = ?";
            }
        };
    }

    @Override // com.briletia.fzuhelper.model.db.dao.HomeworkDao
    public long insertHomework(HomeworkBean table) {
        // Room's check that this blocking call is not made inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the row id that SQLite reports for the inserted row.
            long insertedId = this.__insertionAdapterOfHomeworkBean.insertAndReturnId(table);
            // Only reached if the insert did not throw; endTransaction in finally commits when
            // this flag is set and rolls back otherwise.
            this.__db.setTransactionSuccessful();
            return insertedId;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.briletia.fzuhelper.model.db.dao.HomeworkDao
    public void deleteHomework(HomeworkBean table) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Matches only on the bean's id, and other fields are ignored; an id with no row
            // simply deletes nothing.
            this.__deletionAdapterOfHomeworkBean.handle(table);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.briletia.fzuhelper.model.db.dao.HomeworkDao
    public void updateInTxHomework(List<HomeworkBean> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // All beans are updated inside one transaction, so a failure on any of them also
            // undoes the ones before it. An empty list changes nothing.
            this.__updateAdapterOfHomeworkBean.handleMultiple(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.briletia.fzuhelper.model.db.dao.HomeworkDao
    public void deleteHomework(long id) {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned even when the delete throws.
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteHomework.acquire();
        statement.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            // An id that matches no row is not an error; the count of affected rows is discarded.
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteHomework.release(statement);
        }
    }

    @Override // com.briletia.fzuhelper.model.db.dao.HomeworkDao
    public List<HomeworkBean> queryHomeworkList() {
        // A pooled query object with zero arguments; it is released only after the cursor is
        // closed, as the finally block does.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM HomeworkBean", 0);
        this.__db.assertNotSuspendingTransaction();
        // false means the cursor is used as returned rather than copied, and null means no
        // cancellation signal.
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            // Column positions are looked up by name once before the loop, so the column order of
            // SELECT * does not matter; a missing column throws.
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int courseNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "courseName");
            int createDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createDate");
            int deadlineIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deadline");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int isFinishedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFinished");
            int uploadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uploaded");
            // getCount only sets the starting capacity; an empty table gives an empty list, never
            // null.
            ArrayList<HomeworkBean> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // isNull is checked first, so a NULL deadline reaches the converter as null rather
                // than being read as a number.
                HomeworkBean homeworkBean = new HomeworkBean(cursor.getLong(idIndex), cursor.getString(courseNameIndex), cursor.getString(createDateIndex), this.__roomConverter.toDate(cursor.isNull(deadlineIndex) ? null : Long.valueOf(cursor.getLong(deadlineIndex))), cursor.getString(contentIndex), cursor.getInt(isFinishedIndex) != 0, cursor.getInt(uploadedIndex));
                // createTime is not a constructor argument, so it is set afterwards with the same
                // NULL handling.
                homeworkBean.setCreateTime(this.__roomConverter.toDate(cursor.isNull(createTimeIndex) ? null : Long.valueOf(cursor.getLong(createTimeIndex))));
                arrayList.add(homeworkBean);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override // com.briletia.fzuhelper.model.db.dao.HomeworkDao
    public HomeworkBean queryHomework(long id) {
        // One argument, bound on the next line before the query runs.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM HomeworkBean WHERE id = ?", 1);
        statement.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        HomeworkBean homeworkBean = null;
        Long createTime = null;
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int courseNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "courseName");
            int createDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createDate");
            int deadlineIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deadline");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int isFinishedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFinished");
            int uploadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uploaded");
            // Only the first row is read; when no row has this id, homeworkBean stays null and
            // null is returned.
            if (cursor.moveToFirst()) {
                long homeworkId = cursor.getLong(idIndex);
                String courseName = cursor.getString(courseNameIndex);
                String createDate = cursor.getString(createDateIndex);
                Long deadlineValue = cursor.isNull(deadlineIndex) ? null : Long.valueOf(cursor.getLong(deadlineIndex));
                Date deadline = this.__roomConverter.toDate(deadlineValue);
                String content = cursor.getString(contentIndex);
                boolean isFinished = cursor.getInt(isFinishedIndex) != 0;
                int uploaded = cursor.getInt(uploadedIndex);
                HomeworkBean result = new HomeworkBean(homeworkId, courseName, createDate, deadline, content, isFinished, uploaded);
                // createTime stays null when the column is NULL, and that null is still passed
                // through the converter.
                if (!cursor.isNull(createTimeIndex)) {
                    createTime = Long.valueOf(cursor.getLong(createTimeIndex));
                }
                result.setCreateTime(this.__roomConverter.toDate(createTime));
                homeworkBean = result;
            }
            return homeworkBean;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override // com.briletia.fzuhelper.model.db.dao.HomeworkDao
    public List<HomeworkBean> queryHomeworkWeekList(int uploaded) {
        // Keeps only rows whose uploaded column equals the given value exactly.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM HomeworkBean WHERE uploaded = ?", 1);
        statement.bindLong(1, (long) uploaded);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int courseNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "courseName");
            int createDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createDate");
            int deadlineIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deadline");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int isFinishedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFinished");
            int uploadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uploaded");
            ArrayList<HomeworkBean> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                HomeworkBean homeworkBean = new HomeworkBean(cursor.getLong(idIndex), cursor.getString(courseNameIndex), cursor.getString(createDateIndex), this.__roomConverter.toDate(cursor.isNull(deadlineIndex) ? null : Long.valueOf(cursor.getLong(deadlineIndex))), cursor.getString(contentIndex), cursor.getInt(isFinishedIndex) != 0, cursor.getInt(uploadedIndex));
                homeworkBean.setCreateTime(this.__roomConverter.toDate(cursor.isNull(createTimeIndex) ? null : Long.valueOf(cursor.getLong(createTimeIndex))));
                arrayList.add(homeworkBean);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override // com.briletia.fzuhelper.model.db.dao.HomeworkDao
    public List<HomeworkBean> queryHomeworkList(String createDate) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM HomeworkBean WHERE createDate = ?", 1);
        // A null createDate binds NULL. In SQL, createDate = NULL is never true, so the result is
        // an empty list rather than the rows that have no date.
        if (createDate == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, createDate);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int courseNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "courseName");
            int createDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createDate");
            int deadlineIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deadline");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int isFinishedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFinished");
            int uploadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uploaded");
            ArrayList<HomeworkBean> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                HomeworkBean homeworkBean = new HomeworkBean(cursor.getLong(idIndex), cursor.getString(courseNameIndex), cursor.getString(createDateIndex), this.__roomConverter.toDate(cursor.isNull(deadlineIndex) ? null : Long.valueOf(cursor.getLong(deadlineIndex))), cursor.getString(contentIndex), cursor.getInt(isFinishedIndex) != 0, cursor.getInt(uploadedIndex));
                homeworkBean.setCreateTime(this.__roomConverter.toDate(cursor.isNull(createTimeIndex) ? null : Long.valueOf(cursor.getLong(createTimeIndex))));
                arrayList.add(homeworkBean);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
