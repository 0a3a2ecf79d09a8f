/*
 * Carries out the MemoDao operations for MemoBean rows. The constructor builds insert, delete and
 * update adapters that bind a memo's id, time and content. Each write runs in its own transaction,
 * which commits only if the statement returns without throwing. queryMemoList reads every row back
 * into a new bean, and the shared Converters instance turns the memo's time into a Long for
 * writing and back into a Date for reading.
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

import com.briletia.fzuhelper.model.db.bean.MemoBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.Converters;

public final class MemoDao_Impl implements MemoDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<MemoBean> __insertionAdapterOfMemoBean;
    public final EntityDeletionOrUpdateAdapter<MemoBean> __deletionAdapterOfMemoBean;
    public final EntityDeletionOrUpdateAdapter<MemoBean> __updateAdapterOfMemoBean;
    /**
     * Used by the adapters through MemoDao_Impl.this and by queryMemoList, so time is encoded and
     * decoded by one object.
     */
    public final Converters __roomConverter = new Converters();

    public MemoDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Parameters 1 to 3 are id, time and content, in the order of the column list in
        // createQuery.
        this.__insertionAdapterOfMemoBean = new EntityInsertionAdapter<MemoBean>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, MemoBean value) {
                statement.bindLong(1, value.getId());
                Long dateToTimestamp = MemoDao_Impl.this.__roomConverter.toLong(value.getTime());
                // A null result from the converter is stored as SQL NULL.
                if (dateToTimestamp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, dateToTimestamp.longValue());
                }
                if (value.getContent() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getContent());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // REPLACE overwrites a conflicting row, such as one with the same id. nullif(?, 0)
                // sends an id of 0 as NULL, so SQLite can assign a key when id is the integer
                // primary key.
                return "INSERT OR REPLACE INTO `MemoBean` (`id`,`time`,`content`) VALUES (nullif(?, 0),?,?)";
            }
        };
        this.__deletionAdapterOfMemoBean = new EntityDeletionOrUpdateAdapter<MemoBean>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement statement, MemoBean value) {
                statement.bindLong(1, value.getId());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM `MemoBean` WHERE `id` = ?";
            }
        };
        // Binds the same three values plus the id again as the fourth parameter, for the WHERE
        // clause.
        this.__updateAdapterOfMemoBean = new EntityDeletionOrUpdateAdapter<MemoBean>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement statement, MemoBean value) {
                statement.bindLong(1, value.getId());
                Long dateToTimestamp = MemoDao_Impl.this.__roomConverter.toLong(value.getTime());
                if (dateToTimestamp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, dateToTimestamp.longValue());
                }
                if (value.getContent() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getContent());
                }
                statement.bindLong(4, value.getId());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // An id that matches no row changes nothing and raises no error; a constraint
                // violation aborts and throws, which rolls back updateMemo's transaction.
                return "UPDATE OR ABORT `MemoBean` SET `id` = ?,`time` = ?,`content` = ? WHERE `id` = ?";
            }
        };
    }

    @Override // com.briletia.fzuhelper.model.db.dao.MemoDao
    public void insertMemo(MemoBean memoBean) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Uses insert rather than insertAndReturnId, so the row id SQLite assigns is not
            // reported to the caller.
            this.__insertionAdapterOfMemoBean.insert(memoBean);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.briletia.fzuhelper.model.db.dao.MemoDao
    public void deleteMemo(MemoBean memoBean) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Matches on id only; a memo whose id has no row deletes nothing.
            this.__deletionAdapterOfMemoBean.handle(memoBean);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.briletia.fzuhelper.model.db.dao.MemoDao
    public void updateMemo(MemoBean memoBean) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfMemoBean.handle(memoBean);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.briletia.fzuhelper.model.db.dao.MemoDao
    public List<MemoBean> queryMemoList() {
        // No filter and no ORDER BY, so rows come back in whatever order SQLite returns them; an
        // empty table gives an empty list.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM MemoBean", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            ArrayList<MemoBean> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                MemoBean memoBean = new MemoBean();
                memoBean.setId(cursor.getLong(idIndex));
                // A NULL time is handed to the converter as null instead of being read as a
                // number.
                Long timeValue = cursor.isNull(timeIndex) ? null : Long.valueOf(cursor.getLong(timeIndex));
                memoBean.setTime(this.__roomConverter.toDate(timeValue));
                memoBean.setContent(cursor.getString(contentIndex));
                arrayList.add(memoBean);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
