/*
 * Carries out every CourseDao operation against the RoomDatabase passed to the constructor,
 * turning CourseBean objects into bound SQL parameters and cursor rows back into CourseBean
 * objects. The constructor builds one insert, one delete and one update adapter plus four reusable
 * delete statements, and each write method runs its statement inside a transaction that is marked
 * successful only if the statement returns normally. The three reads share one column-by-column
 * mapping of all nineteen columns; getCourseListLiveData reruns it whenever the CourseBean table
 * changes, while findCourseByName and queryCourseBeanList run it once on the calling thread.
 */
package com.briletia.fzuhelper.model.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.briletia.fzuhelper.model.db.bean.CourseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

/**
 * Every field is final and set once in the constructor, so the adapters and shared statements are
 * reused by all later calls on the same instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CourseDao_Impl implements CourseDao {
    // The database that every adapter and statement below is bound to; it supplies the
    // transactions, the invalidation tracker and the query entry point.
    public final RoomDatabase __db;

    // Writes one bean or a whole list with INSERT OR REPLACE; both insertCourseBean and
    // insertCourseBeans go through it.
    public final EntityInsertionAdapter<CourseBean> __insertionAdapterOfCourseBean;

    // Deletes by courseId alone, so every other field of the passed bean is ignored.
    public final EntityDeletionOrUpdateAdapter<CourseBean> __deletionAdapterOfCourseBean;

    // Rewrites all nineteen columns of the row whose courseId matches the bean.
    public final EntityDeletionOrUpdateAdapter<CourseBean> __updateAdapterOfCourseBean;

    // Clears the whole table regardless of type; backs dropCourseBeans.
    public final SharedSQLiteStatement __preparedStmtOfDropCourseBeans;

    // Holds the no-argument query that deletes rows whose type is not 0, used by
    // dropCustomCourseBeans().
    public final SharedSQLiteStatement __preparedStmtOfDropCustomCourseBeans;

    // Holds the parameterised query that deletes one given type, used by
    // dropCustomCourseBeans(int); the _1 suffix only tells the two overloads apart.
    public final SharedSQLiteStatement __preparedStmtOfDropCustomCourseBeans_1;

    // Deletes rows whose type is 0, the complement of the type <> 0 statement.
    public final SharedSQLiteStatement __preparedStmtOfDropNoCustomCourseBeans;

    // Builds the adapters and statements without touching the table; each one supplies its SQL
    // through createQuery.
    public CourseDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The binding order in bind must match the column list in createQuery: parameter 1 is
        // courseId, 2 is kcName, and so on up to 19 for type.
        this.__insertionAdapterOfCourseBean = new EntityInsertionAdapter<CourseBean>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a courseId of 0 into NULL, so a bean with id 0 is written
                // without an explicit key, while a nonzero id is written as given and OR REPLACE
                // removes any existing row that clashes with it on a unique column before
                // inserting.
                return "INSERT OR REPLACE INTO `CourseBean` (`courseId`,`kcName`,`kcLocation`,`kcStartTime`,`kcEndTime`,`kcStartWeek`,`kcEndWeek`,`kcIsDouble`,`kcIsSingle`,`kcWeekend`,`kcYear`,`kcXuenian`,`kcNote`,`kcBackgroundId`,`shoukeJihua`,`jiaoxueDagang`,`teacher`,`priority`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CourseBean value) {
                // Bound as a raw long; the step from 0 to NULL happens inside the SQL, not here.
                stmt.bindLong(1, value.getCourseId());
                // Each nullable string is checked first so that a null field is stored as SQL NULL
                // through bindNull instead of being passed to bindString.
                if (value.getKcName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getKcName());
                }
                if (value.getKcLocation() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getKcLocation());
                }
                stmt.bindLong(4, value.getKcStartTime());
                stmt.bindLong(5, value.getKcEndTime());
                stmt.bindLong(6, value.getKcStartWeek());
                stmt.bindLong(7, value.getKcEndWeek());
                final int _tmp;
                // The boolean is stored as 1 for true and 0 for false; the readers below turn any
                // nonzero value back into true.
                _tmp = value.getKcIsDouble() ? 1 : 0;
                stmt.bindLong(8, _tmp);
                final int _tmp_1;
                _tmp_1 = value.getKcIsSingle() ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
                stmt.bindLong(10, value.getKcWeekend());
                stmt.bindLong(11, value.getKcYear());
                stmt.bindLong(12, value.getKcXuenian());
                if (value.getKcNote() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getKcNote());
                }
                stmt.bindLong(14, value.getKcBackgroundId());
                if (value.getShoukeJihua() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getShoukeJihua());
                }
                if (value.getJiaoxueDagang() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getJiaoxueDagang());
                }
                if (value.getTeacher() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getTeacher());
                }
                // priority goes through bindLong and is read back with getLong into a long, unlike
                // the int columns around it.
                stmt.bindLong(18, value.getPriority());
                // type is the column the drop methods filter on: rows with 0 are removed by
                // dropNoCustomCourseBeans, rows with any other value by dropCustomCourseBeans().
                stmt.bindLong(19, value.getType());
            }
        };
        // Binds only courseId, so a bean that carries just the right id is enough to delete its
        // row.
        this.__deletionAdapterOfCourseBean = new EntityDeletionOrUpdateAdapter<CourseBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `CourseBean` WHERE `courseId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CourseBean value) {
                stmt.bindLong(1, value.getCourseId());
            }
        };
        // Uses the same layout as the insert for parameters 1 to 19 and adds a 20th for the WHERE
        // clause.
        this.__updateAdapterOfCourseBean = new EntityDeletionOrUpdateAdapter<CourseBean>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint clash fail the statement instead of replacing
                // another row; courseId is both set and matched, and both values come from the
                // same bean, so this update never changes a row's key.
                return "UPDATE OR ABORT `CourseBean` SET `courseId` = ?,`kcName` = ?,`kcLocation` = ?,`kcStartTime` = ?,`kcEndTime` = ?,`kcStartWeek` = ?,`kcEndWeek` = ?,`kcIsDouble` = ?,`kcIsSingle` = ?,`kcWeekend` = ?,`kcYear` = ?,`kcXuenian` = ?,`kcNote` = ?,`kcBackgroundId` = ?,`shoukeJihua` = ?,`jiaoxueDagang` = ?,`teacher` = ?,`priority` = ?,`type` = ? WHERE `courseId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CourseBean value) {
                stmt.bindLong(1, value.getCourseId());
                if (value.getKcName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getKcName());
                }
                if (value.getKcLocation() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getKcLocation());
                }
                stmt.bindLong(4, value.getKcStartTime());
                stmt.bindLong(5, value.getKcEndTime());
                stmt.bindLong(6, value.getKcStartWeek());
                stmt.bindLong(7, value.getKcEndWeek());
                final int _tmp;
                _tmp = value.getKcIsDouble() ? 1 : 0;
                stmt.bindLong(8, _tmp);
                final int _tmp_1;
                _tmp_1 = value.getKcIsSingle() ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
                stmt.bindLong(10, value.getKcWeekend());
                stmt.bindLong(11, value.getKcYear());
                stmt.bindLong(12, value.getKcXuenian());
                if (value.getKcNote() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getKcNote());
                }
                stmt.bindLong(14, value.getKcBackgroundId());
                if (value.getShoukeJihua() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getShoukeJihua());
                }
                if (value.getJiaoxueDagang() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getJiaoxueDagang());
                }
                if (value.getTeacher() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getTeacher());
                }
                stmt.bindLong(18, value.getPriority());
                stmt.bindLong(19, value.getType());
                // Parameter 20 repeats getCourseId for the WHERE clause: a bean with id 7 rewrites
                // only row 7, and a bean whose id has no row changes nothing.
                stmt.bindLong(20, value.getCourseId());
            }
        };
        // Each shared statement is compiled once and reused; every drop method acquires it, runs
        // it and hands it back.
        this.__preparedStmtOfDropCourseBeans = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM CourseBean";
                return _query;
            }
        };
        // Bound to the no-argument dropCustomCourseBeans(); rows with type 0 are kept.
        this.__preparedStmtOfDropCustomCourseBeans = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM CourseBean WHERE type <> 0";
                return _query;
            }
        };
        // The single ? is bound on each call of dropCustomCourseBeans(int); because the compiled
        // statement is reused, each call overwrites the previous binding.
        this.__preparedStmtOfDropCustomCourseBeans_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM CourseBean WHERE type = ?";
                return _query;
            }
        };
        // Together with the type <> 0 statement this splits the table in two: running both empties
        // it, as dropCourseBeans does in one step.
        this.__preparedStmtOfDropNoCustomCourseBeans = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM CourseBean WHERE type = 0";
                return _query;
            }
        };
    }

    // Wraps one insert in its own transaction so the row is committed only if the statement
    // completes.
    @Override
    public void insertCourseBean(final CourseBean courseBean) {
        // The check runs before beginTransaction, so if it throws, no transaction is left open.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCourseBean.insert(courseBean);
            // Reached only when insert returns normally; if insert throws, this mark is skipped
            // and endTransaction rolls the write back.
            __db.setTransactionSuccessful();
        } finally {
            // Placed in finally so the transaction is closed on every path, including an exception
            // from the insert.
            __db.endTransaction();
        }
    }

    // Deletes the row with the bean's courseId; the other fields need not match the stored row.
    @Override
    public void deleteCourseBean(final CourseBean course) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of deleted rows, which is discarded here, so deleting a
            // row that is not there raises no error.
            __deletionAdapterOfCourseBean.handle(course);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Every column is overwritten with the bean's current values, so the bean has to carry the
    // row's full state, not just the changed fields.
    @Override
    public void updateCourseBean(final CourseBean courseBean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // An OR ABORT failure throws out of handle, which skips setTransactionSuccessful so
            // nothing is committed.
            __updateAdapterOfCourseBean.handle(courseBean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void dropCourseBeans() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released only after endTransaction
        // in finally, so it goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDropCourseBeans.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the count of removed rows; it is ignored, so an already
            // empty table is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDropCourseBeans.release(_stmt);
        }
    }

    // Deletes only rows whose type equals the argument: type 2 removes the type 2 rows and keeps
    // rows of type 0, 1 and every other value; passing 0 does what dropNoCustomCourseBeans does.
    @Override
    public void dropCustomCourseBeans(final int type) {
        __db.assertNotSuspendingTransaction();
        // Uses the statement with the ? placeholder, not the type <> 0 one held by the field
        // without the suffix.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDropCustomCourseBeans_1.acquire();
        int _argIndex = 1;
        // Binding comes before beginTransaction; it only sets the parameter on the acquired
        // statement and writes nothing to the table.
        _stmt.bindLong(_argIndex, type);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDropCustomCourseBeans_1.release(_stmt);
        }
    }

    // Deletes the type 0 rows and keeps every row with a nonzero type.
    @Override
    public void dropNoCustomCourseBeans() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDropNoCustomCourseBeans.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDropNoCustomCourseBeans.release(_stmt);
        }
    }

    // Deletes every row with any type other than 0 and keeps the type 0 rows.
    @Override
    public void dropCustomCourseBeans() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDropCustomCourseBeans.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDropCustomCourseBeans.release(_stmt);
        }
    }

    // One transaction covers the whole list, so if any bean fails, none of the list is committed;
    // with OR REPLACE, two beans with id 5 in the list leave the later one in the table, and an
    // empty list commits a transaction that writes nothing.
    @Override
    public void insertCourseBeans(final List<CourseBean> courseBeans) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCourseBean.insert(courseBeans);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Calling this method runs no query; the returned LiveData runs the callable while it is
    // active and again after each change to the CourseBean table.
    @Override
    public LiveData<List<CourseBean>> getCourseListLiveData() {
        final String _sql = "SELECT * FROM CourseBean";
        // Acquired once per LiveData with zero arguments and kept for its whole life, because the
        // callable reruns this same statement on every refresh.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches only the CourseBean table; false means the callable is not wrapped in a
        // transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"CourseBean"}, false, new Callable<List<CourseBean>>() {
            @Override
            public List<CourseBean> call() throws Exception {
                // Opens a fresh cursor on each run; only the cursor is closed in finally, while
                // the statement stays acquired.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up once per run, before the loop; a missing
                    // column throws here instead of yielding wrong values.
                    final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
                    final int _cursorIndexOfKcName = CursorUtil.getColumnIndexOrThrow(_cursor, "kcName");
                    final int _cursorIndexOfKcLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "kcLocation");
                    final int _cursorIndexOfKcStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "kcStartTime");
                    final int _cursorIndexOfKcEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "kcEndTime");
                    final int _cursorIndexOfKcStartWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "kcStartWeek");
                    final int _cursorIndexOfKcEndWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "kcEndWeek");
                    final int _cursorIndexOfKcIsDouble = CursorUtil.getColumnIndexOrThrow(_cursor, "kcIsDouble");
                    final int _cursorIndexOfKcIsSingle = CursorUtil.getColumnIndexOrThrow(_cursor, "kcIsSingle");
                    final int _cursorIndexOfKcWeekend = CursorUtil.getColumnIndexOrThrow(_cursor, "kcWeekend");
                    final int _cursorIndexOfKcYear = CursorUtil.getColumnIndexOrThrow(_cursor, "kcYear");
                    final int _cursorIndexOfKcXuenian = CursorUtil.getColumnIndexOrThrow(_cursor, "kcXuenian");
                    final int _cursorIndexOfKcNote = CursorUtil.getColumnIndexOrThrow(_cursor, "kcNote");
                    final int _cursorIndexOfKcBackgroundId = CursorUtil.getColumnIndexOrThrow(_cursor, "kcBackgroundId");
                    final int _cursorIndexOfShoukeJihua = CursorUtil.getColumnIndexOrThrow(_cursor, "shoukeJihua");
                    final int _cursorIndexOfJiaoxueDagang = CursorUtil.getColumnIndexOrThrow(_cursor, "jiaoxueDagang");
                    final int _cursorIndexOfTeacher = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher");
                    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    // Sized from getCount so the list never has to grow; an empty table gives an
                    // empty list, never null.
                    final List<CourseBean> _result = new ArrayList<CourseBean>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext reads every row
                    // exactly once, the first included.
                    while (_cursor.moveToNext()) {
                        final CourseBean _item;
                        final long _tmpCourseId;
                        _tmpCourseId = _cursor.getLong(_cursorIndexOfCourseId);
                        final String _tmpKcName;
                        _tmpKcName = _cursor.getString(_cursorIndexOfKcName);
                        final String _tmpKcLocation;
                        _tmpKcLocation = _cursor.getString(_cursorIndexOfKcLocation);
                        final int _tmpKcStartTime;
                        _tmpKcStartTime = _cursor.getInt(_cursorIndexOfKcStartTime);
                        final int _tmpKcEndTime;
                        _tmpKcEndTime = _cursor.getInt(_cursorIndexOfKcEndTime);
                        final int _tmpKcStartWeek;
                        _tmpKcStartWeek = _cursor.getInt(_cursorIndexOfKcStartWeek);
                        final int _tmpKcEndWeek;
                        _tmpKcEndWeek = _cursor.getInt(_cursorIndexOfKcEndWeek);
                        final boolean _tmpKcIsDouble;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfKcIsDouble);
                        // Any nonzero stored value reads as true: 1 and 2 both give true, and only
                        // 0 gives false.
                        _tmpKcIsDouble = _tmp != 0;
                        final boolean _tmpKcIsSingle;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfKcIsSingle);
                        _tmpKcIsSingle = _tmp_1 != 0;
                        final int _tmpKcWeekend;
                        _tmpKcWeekend = _cursor.getInt(_cursorIndexOfKcWeekend);
                        final int _tmpKcYear;
                        _tmpKcYear = _cursor.getInt(_cursorIndexOfKcYear);
                        final int _tmpKcXuenian;
                        _tmpKcXuenian = _cursor.getInt(_cursorIndexOfKcXuenian);
                        final String _tmpKcNote;
                        _tmpKcNote = _cursor.getString(_cursorIndexOfKcNote);
                        final int _tmpKcBackgroundId;
                        _tmpKcBackgroundId = _cursor.getInt(_cursorIndexOfKcBackgroundId);
                        final String _tmpShoukeJihua;
                        _tmpShoukeJihua = _cursor.getString(_cursorIndexOfShoukeJihua);
                        final String _tmpJiaoxueDagang;
                        _tmpJiaoxueDagang = _cursor.getString(_cursorIndexOfJiaoxueDagang);
                        final String _tmpTeacher;
                        _tmpTeacher = _cursor.getString(_cursorIndexOfTeacher);
                        final long _tmpPriority;
                        _tmpPriority = _cursor.getLong(_cursorIndexOfPriority);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        // The values are passed in the same order as the insert's column list,
                        // from courseId to type.
                        _item = new CourseBean(_tmpCourseId,_tmpKcName,_tmpKcLocation,_tmpKcStartTime,_tmpKcEndTime,_tmpKcStartWeek,_tmpKcEndWeek,_tmpKcIsDouble,_tmpKcIsSingle,_tmpKcWeekend,_tmpKcYear,_tmpKcXuenian,_tmpKcNote,_tmpKcBackgroundId,_tmpShoukeJihua,_tmpJiaoxueDagang,_tmpTeacher,_tmpPriority,_tmpType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed on every run, also when mapping throws, so repeated refreshes do not
                    // leave cursors open.
                    _cursor.close();
                }
            }

            // The statement is released only when the callable is finalized, because it has to
            // survive every rerun the LiveData triggers.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    // Looks up a course by exact kcName and returns the first matching row, or null when none
    // matches.
    @Override
    public CourseBean findCourseByName(final String name) {
        final String _sql = "SELECT * FROM CourseBean WHERE kcName = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null name is bound as SQL NULL, and kcName = NULL is never true in SQL, so a null
        // argument returns null even when rows with a null kcName exist.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        // Runs synchronously on the calling thread, unlike the LiveData query.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfKcName = CursorUtil.getColumnIndexOrThrow(_cursor, "kcName");
            final int _cursorIndexOfKcLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "kcLocation");
            final int _cursorIndexOfKcStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "kcStartTime");
            final int _cursorIndexOfKcEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "kcEndTime");
            final int _cursorIndexOfKcStartWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "kcStartWeek");
            final int _cursorIndexOfKcEndWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "kcEndWeek");
            final int _cursorIndexOfKcIsDouble = CursorUtil.getColumnIndexOrThrow(_cursor, "kcIsDouble");
            final int _cursorIndexOfKcIsSingle = CursorUtil.getColumnIndexOrThrow(_cursor, "kcIsSingle");
            final int _cursorIndexOfKcWeekend = CursorUtil.getColumnIndexOrThrow(_cursor, "kcWeekend");
            final int _cursorIndexOfKcYear = CursorUtil.getColumnIndexOrThrow(_cursor, "kcYear");
            final int _cursorIndexOfKcXuenian = CursorUtil.getColumnIndexOrThrow(_cursor, "kcXuenian");
            final int _cursorIndexOfKcNote = CursorUtil.getColumnIndexOrThrow(_cursor, "kcNote");
            final int _cursorIndexOfKcBackgroundId = CursorUtil.getColumnIndexOrThrow(_cursor, "kcBackgroundId");
            final int _cursorIndexOfShoukeJihua = CursorUtil.getColumnIndexOrThrow(_cursor, "shoukeJihua");
            final int _cursorIndexOfJiaoxueDagang = CursorUtil.getColumnIndexOrThrow(_cursor, "jiaoxueDagang");
            final int _cursorIndexOfTeacher = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final CourseBean _result;
            // Only the first row is mapped; if several courses share the name the rest are
            // ignored, and which one comes first is not fixed because the query has no ORDER BY.
            if (_cursor.moveToFirst()) {
                final long _tmpCourseId;
                _tmpCourseId = _cursor.getLong(_cursorIndexOfCourseId);
                final String _tmpKcName;
                _tmpKcName = _cursor.getString(_cursorIndexOfKcName);
                final String _tmpKcLocation;
                _tmpKcLocation = _cursor.getString(_cursorIndexOfKcLocation);
                final int _tmpKcStartTime;
                _tmpKcStartTime = _cursor.getInt(_cursorIndexOfKcStartTime);
                final int _tmpKcEndTime;
                _tmpKcEndTime = _cursor.getInt(_cursorIndexOfKcEndTime);
                final int _tmpKcStartWeek;
                _tmpKcStartWeek = _cursor.getInt(_cursorIndexOfKcStartWeek);
                final int _tmpKcEndWeek;
                _tmpKcEndWeek = _cursor.getInt(_cursorIndexOfKcEndWeek);
                final boolean _tmpKcIsDouble;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfKcIsDouble);
                _tmpKcIsDouble = _tmp != 0;
                final boolean _tmpKcIsSingle;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfKcIsSingle);
                _tmpKcIsSingle = _tmp_1 != 0;
                final int _tmpKcWeekend;
                _tmpKcWeekend = _cursor.getInt(_cursorIndexOfKcWeekend);
                final int _tmpKcYear;
                _tmpKcYear = _cursor.getInt(_cursorIndexOfKcYear);
                final int _tmpKcXuenian;
                _tmpKcXuenian = _cursor.getInt(_cursorIndexOfKcXuenian);
                final String _tmpKcNote;
                _tmpKcNote = _cursor.getString(_cursorIndexOfKcNote);
                final int _tmpKcBackgroundId;
                _tmpKcBackgroundId = _cursor.getInt(_cursorIndexOfKcBackgroundId);
                final String _tmpShoukeJihua;
                _tmpShoukeJihua = _cursor.getString(_cursorIndexOfShoukeJihua);
                final String _tmpJiaoxueDagang;
                _tmpJiaoxueDagang = _cursor.getString(_cursorIndexOfJiaoxueDagang);
                final String _tmpTeacher;
                _tmpTeacher = _cursor.getString(_cursorIndexOfTeacher);
                final long _tmpPriority;
                _tmpPriority = _cursor.getLong(_cursorIndexOfPriority);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result = new CourseBean(_tmpCourseId,_tmpKcName,_tmpKcLocation,_tmpKcStartTime,_tmpKcEndTime,_tmpKcStartWeek,_tmpKcEndWeek,_tmpKcIsDouble,_tmpKcIsSingle,_tmpKcWeekend,_tmpKcYear,_tmpKcXuenian,_tmpKcNote,_tmpKcBackgroundId,_tmpShoukeJihua,_tmpJiaoxueDagang,_tmpTeacher,_tmpPriority,_tmpType);
            } else {
                // A missing course gives null rather than an exception, so callers must check the
                // result.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and the statement are both released here, unlike on the LiveData path,
            // because this query runs only once.
            _cursor.close();
            _statement.release();
        }
    }

    // Runs the same mapping as the LiveData query once, synchronously, and returns a new list that
    // later writes to the table do not change.
    @Override
    public List<CourseBean> queryCourseBeanList() {
        final String _sql = "SELECT * FROM CourseBean";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfKcName = CursorUtil.getColumnIndexOrThrow(_cursor, "kcName");
            final int _cursorIndexOfKcLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "kcLocation");
            final int _cursorIndexOfKcStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "kcStartTime");
            final int _cursorIndexOfKcEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "kcEndTime");
            final int _cursorIndexOfKcStartWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "kcStartWeek");
            final int _cursorIndexOfKcEndWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "kcEndWeek");
            final int _cursorIndexOfKcIsDouble = CursorUtil.getColumnIndexOrThrow(_cursor, "kcIsDouble");
            final int _cursorIndexOfKcIsSingle = CursorUtil.getColumnIndexOrThrow(_cursor, "kcIsSingle");
            final int _cursorIndexOfKcWeekend = CursorUtil.getColumnIndexOrThrow(_cursor, "kcWeekend");
            final int _cursorIndexOfKcYear = CursorUtil.getColumnIndexOrThrow(_cursor, "kcYear");
            final int _cursorIndexOfKcXuenian = CursorUtil.getColumnIndexOrThrow(_cursor, "kcXuenian");
            final int _cursorIndexOfKcNote = CursorUtil.getColumnIndexOrThrow(_cursor, "kcNote");
            final int _cursorIndexOfKcBackgroundId = CursorUtil.getColumnIndexOrThrow(_cursor, "kcBackgroundId");
            final int _cursorIndexOfShoukeJihua = CursorUtil.getColumnIndexOrThrow(_cursor, "shoukeJihua");
            final int _cursorIndexOfJiaoxueDagang = CursorUtil.getColumnIndexOrThrow(_cursor, "jiaoxueDagang");
            final int _cursorIndexOfTeacher = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final List<CourseBean> _result = new ArrayList<CourseBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CourseBean _item;
                final long _tmpCourseId;
                _tmpCourseId = _cursor.getLong(_cursorIndexOfCourseId);
                final String _tmpKcName;
                _tmpKcName = _cursor.getString(_cursorIndexOfKcName);
                final String _tmpKcLocation;
                _tmpKcLocation = _cursor.getString(_cursorIndexOfKcLocation);
                final int _tmpKcStartTime;
                _tmpKcStartTime = _cursor.getInt(_cursorIndexOfKcStartTime);
                final int _tmpKcEndTime;
                _tmpKcEndTime = _cursor.getInt(_cursorIndexOfKcEndTime);
                final int _tmpKcStartWeek;
                _tmpKcStartWeek = _cursor.getInt(_cursorIndexOfKcStartWeek);
                final int _tmpKcEndWeek;
                _tmpKcEndWeek = _cursor.getInt(_cursorIndexOfKcEndWeek);
                final boolean _tmpKcIsDouble;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfKcIsDouble);
                _tmpKcIsDouble = _tmp != 0;
                final boolean _tmpKcIsSingle;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfKcIsSingle);
                _tmpKcIsSingle = _tmp_1 != 0;
                final int _tmpKcWeekend;
                _tmpKcWeekend = _cursor.getInt(_cursorIndexOfKcWeekend);
                final int _tmpKcYear;
                _tmpKcYear = _cursor.getInt(_cursorIndexOfKcYear);
                final int _tmpKcXuenian;
                _tmpKcXuenian = _cursor.getInt(_cursorIndexOfKcXuenian);
                final String _tmpKcNote;
                _tmpKcNote = _cursor.getString(_cursorIndexOfKcNote);
                final int _tmpKcBackgroundId;
                _tmpKcBackgroundId = _cursor.getInt(_cursorIndexOfKcBackgroundId);
                final String _tmpShoukeJihua;
                _tmpShoukeJihua = _cursor.getString(_cursorIndexOfShoukeJihua);
                final String _tmpJiaoxueDagang;
                _tmpJiaoxueDagang = _cursor.getString(_cursorIndexOfJiaoxueDagang);
                final String _tmpTeacher;
                _tmpTeacher = _cursor.getString(_cursorIndexOfTeacher);
                final long _tmpPriority;
                _tmpPriority = _cursor.getLong(_cursorIndexOfPriority);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item = new CourseBean(_tmpCourseId,_tmpKcName,_tmpKcLocation,_tmpKcStartTime,_tmpKcEndTime,_tmpKcStartWeek,_tmpKcEndWeek,_tmpKcIsDouble,_tmpKcIsSingle,_tmpKcWeekend,_tmpKcYear,_tmpKcXuenian,_tmpKcNote,_tmpKcBackgroundId,_tmpShoukeJihua,_tmpJiaoxueDagang,_tmpTeacher,_tmpPriority,_tmpType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released after the cursor is closed, in finally, so the statement is handed back on
            // every path.
            _statement.release();
        }
    }
}
