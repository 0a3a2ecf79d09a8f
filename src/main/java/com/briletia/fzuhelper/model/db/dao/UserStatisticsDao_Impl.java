/*
 * Stores and reads UserStatistics rows, each made of an id, a student id, a type, a floating-point
 * size and a word. The constructor builds an insert-or-replace adapter and an update adapter.
 * Writes run inside a transaction that commits only when the statement returns without throwing.
 * One query reads every row, and the other reads the first row that matches both a student id and
 * a type. No converter is used, because each column is bound directly as an integer, text or real
 * value.
 */
package com.briletia.fzuhelper.model.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.briletia.fzuhelper.model.db.bean.UserStatistics;

import java.util.ArrayList;
import java.util.List;

public final class UserStatisticsDao_Impl implements UserStatisticsDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<UserStatistics> __insertionAdapterOfUserStatistics;
    public final EntityDeletionOrUpdateAdapter<UserStatistics> __updateAdapterOfUserStatistics;

    public UserStatisticsDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Parameters 1 to 5 follow the column list in createQuery: id, studentId, type, size,
        // word.
        this.__insertionAdapterOfUserStatistics = new EntityInsertionAdapter<UserStatistics>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, UserStatistics value) {
                statement.bindLong(1, value.getId());
                if (value.getStudentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getStudentId());
                }
                if (value.getType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getType());
                }
                // size is bound with bindDouble and read back with getDouble, so fractional values
                // survive the round trip.
                statement.bindDouble(4, value.getSize());
                if (value.getWord() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getWord());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // REPLACE overwrites a conflicting row, such as one with the same id. nullif(?, 0)
                // sends an id of 0 as NULL, letting SQLite assign the key when id is the integer
                // primary key.
                return "INSERT OR REPLACE INTO `UserStatistics` (`id`,`studentId`,`type`,`size`,`word`) VALUES (nullif(?, 0),?,?,?,?)";
            }
        };
        this.__updateAdapterOfUserStatistics = new EntityDeletionOrUpdateAdapter<UserStatistics>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement statement, UserStatistics value) {
                statement.bindLong(1, value.getId());
                if (value.getStudentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getStudentId());
                }
                if (value.getType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getType());
                }
                statement.bindDouble(4, value.getSize());
                if (value.getWord() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getWord());
                }
                // The sixth parameter selects the row by id; SET also writes id from the same
                // bean, so the key keeps its value.
                statement.bindLong(6, value.getId());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR ABORT turns a constraint violation into an exception, which skips
                // setTransactionSuccessful and rolls the caller's transaction back.
                return "UPDATE OR ABORT `UserStatistics` SET `id` = ?,`studentId` = ?,`type` = ?,`size` = ?,`word` = ? WHERE `id` = ?";
            }
        };
    }

    @Override // com.briletia.fzuhelper.model.db.dao.UserStatisticsDao
    public void insertUserStatistics(UserStatistics userStatistics) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The assigned row id is not returned to the caller.
            this.__insertionAdapterOfUserStatistics.insert(userStatistics);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.briletia.fzuhelper.model.db.dao.UserStatisticsDao
    public void updateUserStatistics(UserStatistics userStatistics) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Updates the one row whose id equals the bean's id; no match leaves the table
            // unchanged.
            this.__updateAdapterOfUserStatistics.handle(userStatistics);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.briletia.fzuhelper.model.db.dao.UserStatisticsDao
    public void updateUserStatisticsList(List<UserStatistics> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The whole list shares one transaction, so an exception on any element undoes every
            // update in the call.
            this.__updateAdapterOfUserStatistics.handleMultiple(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.briletia.fzuhelper.model.db.dao.UserStatisticsDao
    public List<UserStatistics> queryAllUserStatistics() {
        // Reads every row with no filter or ordering; an empty table gives an empty list.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM UserStatistics", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int studentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "studentId");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            int wordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "word");
            ArrayList<UserStatistics> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Each row is passed to the constructor in the order id, studentId, type, size,
                // word.
                arrayList.add(new UserStatistics(cursor.getLong(idIndex), cursor.getString(studentIdIndex), cursor.getString(typeIndex), cursor.getDouble(sizeIndex), cursor.getString(wordIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override // com.briletia.fzuhelper.model.db.dao.UserStatisticsDao
    public UserStatistics queryUserStatistics(String studentId, String type) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM UserStatistics WHERE studentId = ? AND type = ?", 2);
        // A null studentId or type binds NULL, and = NULL never matches in SQL, so the method then
        // returns null.
        if (studentId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, studentId);
        }
        if (type == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, type);
        }
        this.__db.assertNotSuspendingTransaction();
        UserStatistics userStatistics = null;
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int studentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "studentId");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            int wordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "word");
            // Only the first matching row is used: if several rows share the studentId and type,
            // the rest are ignored, and if none match, null is returned.
            if (cursor.moveToFirst()) {
                userStatistics = new UserStatistics(cursor.getLong(idIndex), cursor.getString(studentIdIndex), cursor.getString(typeIndex), cursor.getDouble(sizeIndex), cursor.getString(wordIndex));
            }
            return userStatistics;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
