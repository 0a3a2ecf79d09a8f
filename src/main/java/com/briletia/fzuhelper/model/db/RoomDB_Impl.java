/*
 * Implements the app's Room database over seven tables: courses, exams, experiments, scores,
 * homework, memos and user statistics. createOpenHelper builds a delegate that the SQLite helper
 * calls to create, drop, check and open the schema. onOpen stores the open database and starts
 * change tracking, which watches the same tables that createInvalidationTracker lists.
 * clearAllTables empties every table in one transaction and then compacts the file. Each DAO
 * getter creates its DAO once, under a lock on this instance, and passes this database to it so
 * all DAOs share one connection and tracker.
 */
package com.briletia.fzuhelper.model.db;

import com.briletia.fzuhelper.model.db.dao.CourseDao;
import com.briletia.fzuhelper.model.db.dao.CourseDao_Impl;
import com.briletia.fzuhelper.model.db.dao.ExamDao;
import com.briletia.fzuhelper.model.db.dao.ExamDao_Impl;
import com.briletia.fzuhelper.model.db.dao.ExperimentDao;
import com.briletia.fzuhelper.model.db.dao.ExperimentDao_Impl;
import com.briletia.fzuhelper.model.db.dao.FDScoreDao;
import com.briletia.fzuhelper.model.db.dao.FDScoreDao_Impl;
import com.briletia.fzuhelper.model.db.dao.HomeworkDao;
import com.briletia.fzuhelper.model.db.dao.HomeworkDao_Impl;
import com.briletia.fzuhelper.model.db.dao.MemoDao;
import com.briletia.fzuhelper.model.db.dao.MemoDao_Impl;
import com.briletia.fzuhelper.model.db.dao.UserStatisticsDao;
import com.briletia.fzuhelper.model.db.dao.UserStatisticsDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.room.InvalidationTracker;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Concrete database class that fills in the open-helper, tracker and DAO hooks of RoomDB; every
 * DAO it hands out is bound to this same instance.
 */
public final class RoomDB_Impl extends RoomDB {
    /**
     * Cached DAO, null until getCourseDao first runs. It is volatile so a thread that takes the
     * unlocked fast path in the getter sees a fully built object, not a half-published reference.
     */
    public volatile CourseDao _courseDao;

    /**
     * Cached ExamDao, filled lazily by getExamDao under the same volatile double-check scheme as
     * the course DAO.
     */
    public volatile ExamDao _examDao;

    /**
     * Cached ExperimentDao, null until getExperimentDao first creates it.
     */
    public volatile ExperimentDao _experimentDao;

    /**
     * Cached FDScoreDao, null until getFDScoreDao first creates it.
     */
    public volatile FDScoreDao _fDScoreDao;

    /**
     * Cached HomeworkDao, null until getHomeworkDao first creates it.
     */
    public volatile HomeworkDao _homeworkDao;

    /**
     * Cached MemoDao, null until getMemoDao first creates it.
     */
    public volatile MemoDao _memoDao;

    /**
     * Cached UserStatisticsDao, null until getUserStatisticsDao first creates it.
     */
    public volatile UserStatisticsDao _userStatisticsDao;

    //生成并返回数据库的SupportSQLiteOpenHelper
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The first string given after the delegate is the same value that createAllTables writes
        // into room_master_table, so a freshly created file carries the identity this helper
        // checks for on later opens.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(25) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // IF NOT EXISTS lets this run against a file that already has the table without
                // raising an error. Every column is NOT NULL, so inserts must supply a value for
                // each field.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CourseBean` (`courseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kcName` TEXT NOT NULL, `kcLocation` TEXT NOT NULL, `kcStartTime` INTEGER NOT NULL, `kcEndTime` INTEGER NOT NULL, `kcStartWeek` INTEGER NOT NULL, `kcEndWeek` INTEGER NOT NULL, `kcIsDouble` INTEGER NOT NULL, `kcIsSingle` INTEGER NOT NULL, `kcWeekend` INTEGER NOT NULL, `kcYear` INTEGER NOT NULL, `kcXuenian` INTEGER NOT NULL, `kcNote` TEXT NOT NULL, `kcBackgroundId` INTEGER NOT NULL, `shoukeJihua` TEXT NOT NULL, `jiaoxueDagang` TEXT NOT NULL, `teacher` TEXT NOT NULL, `priority` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Exam` (`examId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `xuefen` TEXT NOT NULL, `teacher` TEXT NOT NULL, `address` TEXT NOT NULL, `zuohao` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ExperimentBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `location` TEXT NOT NULL, `operatorScore` INTEGER NOT NULL, `reportScore` INTEGER NOT NULL, `date` TEXT NOT NULL, `beginTime` TEXT NOT NULL, `endTime` TEXT NOT NULL, `dayOfWeek` TEXT NOT NULL, `week` TEXT NOT NULL, `teacherNames` TEXT NOT NULL, `courseOrderName` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FDScore` (`fdScoreId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `jidian` TEXT NOT NULL, `xuefen` TEXT NOT NULL, `score` TEXT NOT NULL, `teacher` TEXT NOT NULL, `kcID` TEXT NOT NULL, `year` INTEGER NOT NULL, `xuenian` INTEGER NOT NULL, `uploaded` INTEGER NOT NULL)");
                // createTime is declared before the id key here; column order does not matter to
                // the later check, because it compares columns by name through a map.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HomeworkBean` (`createTime` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `courseName` TEXT NOT NULL, `createDate` TEXT NOT NULL, `deadline` INTEGER NOT NULL, `content` TEXT NOT NULL, `isFinished` INTEGER NOT NULL, `uploaded` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MemoBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `content` TEXT NOT NULL)");
                // size is the only REAL column in the schema; onValidateSchema expects REAL for it
                // as well, so changing one without the other fails the open-time check.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `UserStatistics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `studentId` TEXT NOT NULL, `type` TEXT NOT NULL, `size` REAL NOT NULL, `word` TEXT NOT NULL)");
                // Bookkeeping table holding the schema identity string; it is created alongside
                // the data tables, but dropAllTables does not drop it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id keeps this table at a single row, so
                // recreating the schema overwrites the stored identity instead of adding a second
                // row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b13d4b5dfe0c5e12fa14c90e363bc1d7')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                // No table declares foreign keys, so the drop order carries no constraint; only
                // the seven data tables are dropped, room_master_table is kept.
                _db.execSQL("DROP TABLE IF EXISTS `CourseBean`");
                _db.execSQL("DROP TABLE IF EXISTS `Exam`");
                _db.execSQL("DROP TABLE IF EXISTS `ExperimentBean`");
                _db.execSQL("DROP TABLE IF EXISTS `FDScore`");
                _db.execSQL("DROP TABLE IF EXISTS `HomeworkBean`");
                _db.execSQL("DROP TABLE IF EXISTS `MemoBean`");
                _db.execSQL("DROP TABLE IF EXISTS `UserStatistics`");
                // Registered callbacks learn that data was thrown away; the null check covers a
                // database built with no callbacks.
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase _db) {
                // Runs only for a newly created database and forwards the event to each registered
                // callback in list order.
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // The handle is stored before tracker setup and callbacks, so code they trigger
                // can already reach the open database through this instance.
                mDatabase = _db;
                // Starts change tracking on this connection for the tables listed in
                // createInvalidationTracker; DAO queries that observe data depend on it.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Nothing needs doing after a migration for this schema.
            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
                // Clears full-text-search sync triggers before migration steps change tables, so
                // stale triggers are not left referring to altered tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                // Initial capacity 19 matches the CourseBean column count. In each column entry
                // the fourth argument is 1 only for the autoincrement key and 0 elsewhere,
                // matching the single-column primary key in the CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsCourseBean = new HashMap<String, TableInfo.Column>(19);
                _columnsCourseBean.put("courseId", new TableInfo.Column("courseId", "INTEGER", true, 1, null, 1));
                _columnsCourseBean.put("kcName", new TableInfo.Column("kcName", "TEXT", true, 0, null, 1));
                _columnsCourseBean.put("kcLocation", new TableInfo.Column("kcLocation", "TEXT", true, 0, null, 1));
                _columnsCourseBean.put("kcStartTime", new TableInfo.Column("kcStartTime", "INTEGER", true, 0, null, 1));
                _columnsCourseBean.put("kcEndTime", new TableInfo.Column("kcEndTime", "INTEGER", true, 0, null, 1));
                _columnsCourseBean.put("kcStartWeek", new TableInfo.Column("kcStartWeek", "INTEGER", true, 0, null, 1));
                _columnsCourseBean.put("kcEndWeek", new TableInfo.Column("kcEndWeek", "INTEGER", true, 0, null, 1));
                _columnsCourseBean.put("kcIsDouble", new TableInfo.Column("kcIsDouble", "INTEGER", true, 0, null, 1));
                _columnsCourseBean.put("kcIsSingle", new TableInfo.Column("kcIsSingle", "INTEGER", true, 0, null, 1));
                _columnsCourseBean.put("kcWeekend", new TableInfo.Column("kcWeekend", "INTEGER", true, 0, null, 1));
                _columnsCourseBean.put("kcYear", new TableInfo.Column("kcYear", "INTEGER", true, 0, null, 1));
                _columnsCourseBean.put("kcXuenian", new TableInfo.Column("kcXuenian", "INTEGER", true, 0, null, 1));
                _columnsCourseBean.put("kcNote", new TableInfo.Column("kcNote", "TEXT", true, 0, null, 1));
                _columnsCourseBean.put("kcBackgroundId", new TableInfo.Column("kcBackgroundId", "INTEGER", true, 0, null, 1));
                _columnsCourseBean.put("shoukeJihua", new TableInfo.Column("shoukeJihua", "TEXT", true, 0, null, 1));
                _columnsCourseBean.put("jiaoxueDagang", new TableInfo.Column("jiaoxueDagang", "TEXT", true, 0, null, 1));
                _columnsCourseBean.put("teacher", new TableInfo.Column("teacher", "TEXT", true, 0, null, 1));
                _columnsCourseBean.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                _columnsCourseBean.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCourseBean = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCourseBean = new HashSet<TableInfo.Index>(0);
                //按entity期望的列、外键和索引构建表结构
                final TableInfo _infoCourseBean = new TableInfo("CourseBean", _columnsCourseBean, _foreignKeysCourseBean, _indicesCourseBean);
                //通过table名从数据库读取现有的表结构,用于与entity期望的表结构比较
                final TableInfo _existingCourseBean = TableInfo.read(_db, "CourseBean");
                // A mismatch in any column name, type, nullability or key position fails the open
                // at once; later tables are not checked. For example, an old file lacking kcNote
                // yields a result whose Found part omits that column while Expected lists it.
                if (!_infoCourseBean.equals(_existingCourseBean)) {
                    return new RoomOpenHelper.ValidationResult(false, "CourseBean(com.briletia.fzuhelper.model.db.bean.CourseBean).\n"
                            + " Expected:\n" + _infoCourseBean + "\n"
                            + " Found:\n" + _existingCourseBean);
                }
                // Exam has six columns with examId as the key; xuefen and zuohao are stored as
                // TEXT, so the DAO layer reads them as strings.
                final HashMap<String, TableInfo.Column> _columnsExam = new HashMap<String, TableInfo.Column>(6);
                _columnsExam.put("examId", new TableInfo.Column("examId", "INTEGER", true, 1, null, 1));
                _columnsExam.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsExam.put("xuefen", new TableInfo.Column("xuefen", "TEXT", true, 0, null, 1));
                _columnsExam.put("teacher", new TableInfo.Column("teacher", "TEXT", true, 0, null, 1));
                _columnsExam.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
                _columnsExam.put("zuohao", new TableInfo.Column("zuohao", "TEXT", true, 0, null, 1));
                // Empty foreign key and index sets mean the existing table must also have none,
                // since they take part in the equality check.
                final HashSet<TableInfo.ForeignKey> _foreignKeysExam = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesExam = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoExam = new TableInfo("Exam", _columnsExam, _foreignKeysExam, _indicesExam);
                final TableInfo _existingExam = TableInfo.read(_db, "Exam");
                // Same rule as for CourseBean: the first differing table ends validation with both
                // descriptions in the message.
                if (!_infoExam.equals(_existingExam)) {
                    return new RoomOpenHelper.ValidationResult(false, "Exam(com.briletia.fzuhelper.model.db.bean.Exam).\n"
                            + " Expected:\n" + _infoExam + "\n"
                            + " Found:\n" + _existingExam);
                }
                // Twelve columns with id as key; operatorScore and reportScore are the only
                // INTEGER fields, while dates and times are TEXT.
                final HashMap<String, TableInfo.Column> _columnsExperimentBean = new HashMap<String, TableInfo.Column>(12);
                _columnsExperimentBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsExperimentBean.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsExperimentBean.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, 1));
                _columnsExperimentBean.put("operatorScore", new TableInfo.Column("operatorScore", "INTEGER", true, 0, null, 1));
                _columnsExperimentBean.put("reportScore", new TableInfo.Column("reportScore", "INTEGER", true, 0, null, 1));
                _columnsExperimentBean.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
                _columnsExperimentBean.put("beginTime", new TableInfo.Column("beginTime", "TEXT", true, 0, null, 1));
                _columnsExperimentBean.put("endTime", new TableInfo.Column("endTime", "TEXT", true, 0, null, 1));
                _columnsExperimentBean.put("dayOfWeek", new TableInfo.Column("dayOfWeek", "TEXT", true, 0, null, 1));
                _columnsExperimentBean.put("week", new TableInfo.Column("week", "TEXT", true, 0, null, 1));
                _columnsExperimentBean.put("teacherNames", new TableInfo.Column("teacherNames", "TEXT", true, 0, null, 1));
                _columnsExperimentBean.put("courseOrderName", new TableInfo.Column("courseOrderName", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysExperimentBean = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesExperimentBean = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoExperimentBean = new TableInfo("ExperimentBean", _columnsExperimentBean, _foreignKeysExperimentBean, _indicesExperimentBean);
                final TableInfo _existingExperimentBean = TableInfo.read(_db, "ExperimentBean");
                // A failed check here means CourseBean and Exam already matched, since earlier
                // mismatches return first.
                if (!_infoExperimentBean.equals(_existingExperimentBean)) {
                    return new RoomOpenHelper.ValidationResult(false, "ExperimentBean(com.briletia.fzuhelper.model.db.bean.ExperimentBean).\n"
                            + " Expected:\n" + _infoExperimentBean + "\n"
                            + " Found:\n" + _existingExperimentBean);
                }
                // Ten columns with fdScoreId as key; jidian, xuefen, score and kcID are TEXT,
                // while year, xuenian and uploaded are INTEGER.
                final HashMap<String, TableInfo.Column> _columnsFDScore = new HashMap<String, TableInfo.Column>(10);
                _columnsFDScore.put("fdScoreId", new TableInfo.Column("fdScoreId", "INTEGER", true, 1, null, 1));
                _columnsFDScore.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsFDScore.put("jidian", new TableInfo.Column("jidian", "TEXT", true, 0, null, 1));
                _columnsFDScore.put("xuefen", new TableInfo.Column("xuefen", "TEXT", true, 0, null, 1));
                _columnsFDScore.put("score", new TableInfo.Column("score", "TEXT", true, 0, null, 1));
                _columnsFDScore.put("teacher", new TableInfo.Column("teacher", "TEXT", true, 0, null, 1));
                _columnsFDScore.put("kcID", new TableInfo.Column("kcID", "TEXT", true, 0, null, 1));
                _columnsFDScore.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, 1));
                _columnsFDScore.put("xuenian", new TableInfo.Column("xuenian", "INTEGER", true, 0, null, 1));
                _columnsFDScore.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFDScore = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFDScore = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFDScore = new TableInfo("FDScore", _columnsFDScore, _foreignKeysFDScore, _indicesFDScore);
                final TableInfo _existingFDScore = TableInfo.read(_db, "FDScore");
                // The message names the bean class for the failing table so the mismatch can be
                // traced to its entity.
                if (!_infoFDScore.equals(_existingFDScore)) {
                    return new RoomOpenHelper.ValidationResult(false, "FDScore(com.briletia.fzuhelper.model.db.bean.FDScore).\n"
                            + " Expected:\n" + _infoFDScore + "\n"
                            + " Found:\n" + _existingFDScore);
                }
                // id is the key even though createTime is put first; the position argument 1 marks
                // it, not the insertion order.
                final HashMap<String, TableInfo.Column> _columnsHomeworkBean = new HashMap<String, TableInfo.Column>(8);
                _columnsHomeworkBean.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                _columnsHomeworkBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsHomeworkBean.put("courseName", new TableInfo.Column("courseName", "TEXT", true, 0, null, 1));
                _columnsHomeworkBean.put("createDate", new TableInfo.Column("createDate", "TEXT", true, 0, null, 1));
                _columnsHomeworkBean.put("deadline", new TableInfo.Column("deadline", "INTEGER", true, 0, null, 1));
                _columnsHomeworkBean.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                _columnsHomeworkBean.put("isFinished", new TableInfo.Column("isFinished", "INTEGER", true, 0, null, 1));
                _columnsHomeworkBean.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHomeworkBean = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHomeworkBean = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHomeworkBean = new TableInfo("HomeworkBean", _columnsHomeworkBean, _foreignKeysHomeworkBean, _indicesHomeworkBean);
                final TableInfo _existingHomeworkBean = TableInfo.read(_db, "HomeworkBean");
                // Reaching this check means the four tables before it matched the expected layout.
                if (!_infoHomeworkBean.equals(_existingHomeworkBean)) {
                    return new RoomOpenHelper.ValidationResult(false, "HomeworkBean(com.briletia.fzuhelper.model.db.bean.HomeworkBean).\n"
                            + " Expected:\n" + _infoHomeworkBean + "\n"
                            + " Found:\n" + _existingHomeworkBean);
                }
                // Smallest table: id key, an INTEGER time and TEXT content.
                final HashMap<String, TableInfo.Column> _columnsMemoBean = new HashMap<String, TableInfo.Column>(3);
                _columnsMemoBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsMemoBean.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                _columnsMemoBean.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMemoBean = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMemoBean = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMemoBean = new TableInfo("MemoBean", _columnsMemoBean, _foreignKeysMemoBean, _indicesMemoBean);
                final TableInfo _existingMemoBean = TableInfo.read(_db, "MemoBean");
                // Fails with the MemoBean layout when the stored table differs in any of its three
                // columns.
                if (!_infoMemoBean.equals(_existingMemoBean)) {
                    return new RoomOpenHelper.ValidationResult(false, "MemoBean(com.briletia.fzuhelper.model.db.bean.MemoBean).\n"
                            + " Expected:\n" + _infoMemoBean + "\n"
                            + " Found:\n" + _existingMemoBean);
                }
                // Five columns with id as key and size as REAL; this is the last table checked.
                final HashMap<String, TableInfo.Column> _columnsUserStatistics = new HashMap<String, TableInfo.Column>(5);
                _columnsUserStatistics.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsUserStatistics.put("studentId", new TableInfo.Column("studentId", "TEXT", true, 0, null, 1));
                _columnsUserStatistics.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsUserStatistics.put("size", new TableInfo.Column("size", "REAL", true, 0, null, 1));
                _columnsUserStatistics.put("word", new TableInfo.Column("word", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserStatistics = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserStatistics = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserStatistics = new TableInfo("UserStatistics", _columnsUserStatistics, _foreignKeysUserStatistics, _indicesUserStatistics);
                final TableInfo _existingUserStatistics = TableInfo.read(_db, "UserStatistics");
                // Last possible failure point; a mismatch here still reports only UserStatistics.
                if (!_infoUserStatistics.equals(_existingUserStatistics)) {
                    return new RoomOpenHelper.ValidationResult(false, "UserStatistics(com.briletia.fzuhelper.model.db.bean.UserStatistics).\n"
                            + " Expected:\n" + _infoUserStatistics + "\n"
                            + " Found:\n" + _existingUserStatistics);
                }
                // Only reached when all seven tables matched; a null message accompanies the
                // success result.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b13d4b5dfe0c5e12fa14c90e363bc1d7", "b01ca6f21d917d4e58148c2e2db0d821");
        // The helper is only configured here; the delegate's callbacks run later when the returned
        // helper first opens a readable or writable database under config.name.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // Uses the factory supplied in the configuration, so the SQLite layer behind the database
        // is chosen there and not in this class.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no shadow tables and no views whose
        // underlying tables need mapping.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only changes to the tables named here reach observers; a table added to the schema but
        // left out of this list would never trigger invalidation.
        return new InvalidationTracker(this,
                _shadowTablesMap,
                _viewTables,
                "CourseBean",
                "Exam",
                "ExperimentBean",
                "FDScore",
                "HomeworkBean",
                "MemoBean",
                "UserStatistics");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run the deletes and VACUUM on the main thread, since they can block for a
        // long time.
        super.assertNotMainThread();
        // Opening the writable database here can itself fire the open-helper callbacks if no
        // connection was open yet.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All seven deletes form one transaction, so a failure partway leaves every table as
            // it was.
            super.beginTransaction();
            // Deletes rows but keeps table structure, so schema validation on the next open still
            // passes.
            _db.execSQL("DELETE FROM `CourseBean`");
            _db.execSQL("DELETE FROM `Exam`");
            _db.execSQL("DELETE FROM `ExperimentBean`");
            _db.execSQL("DELETE FROM `FDScore`");
            _db.execSQL("DELETE FROM `HomeworkBean`");
            _db.execSQL("DELETE FROM `MemoBean`");
            _db.execSQL("DELETE FROM `UserStatistics`");
            // Marks the transaction for commit; if any delete throws, this line is skipped and
            // endTransaction rolls back.
            super.setTransactionSuccessful();
        } finally {
            // Ending the transaction in finally releases it even when a delete failed.
            super.endTransaction();
            // Forces the write-ahead log back into the main file so the following VACUUM sees the
            // deletions; the returned cursor is closed at once since its rows are not needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when a caller's outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CourseDao getCourseDao() {
        // Fast path without locking once the DAO exists; the volatile read makes the earlier
        // construction visible.
        if (_courseDao != null) {
            return _courseDao;
        } else {
            // Locks on the database instance; the second null check stops two threads that both
            // saw null from building two DAOs.
            synchronized (this) {
                if (_courseDao == null) {
                    _courseDao = new CourseDao_Impl(this);
                }
                return _courseDao;
            }
        }
    }

    @Override
    public ExamDao getExamDao() {
        // Same double-checked creation as getCourseDao, guarding the exam DAO field.
        if (_examDao != null) {
            return _examDao;
        } else {
            // Shares the monitor on this instance with every other getter, so creating different
            // DAOs at the same time is serialized.
            synchronized (this) {
                if (_examDao == null) {
                    _examDao = new ExamDao_Impl(this);
                }
                return _examDao;
            }
        }
    }

    @Override
    public ExperimentDao getExperimentDao() {
        // Returns the cached experiment DAO without locking once it has been built.
        if (_experimentDao != null) {
            return _experimentDao;
        } else {
            synchronized (this) {
                // Rechecked under the lock, so only the first caller constructs the DAO.
                if (_experimentDao == null) {
                    _experimentDao = new ExperimentDao_Impl(this);
                }
                return _experimentDao;
            }
        }
    }

    @Override
    public FDScoreDao getFDScoreDao() {
        // Returns the cached score DAO without locking once it has been built.
        if (_fDScoreDao != null) {
            return _fDScoreDao;
        } else {
            synchronized (this) {
                // Rechecked under the lock, so only the first caller constructs the DAO.
                if (_fDScoreDao == null) {
                    _fDScoreDao = new FDScoreDao_Impl(this);
                }
                return _fDScoreDao;
            }
        }
    }

    @Override
    public HomeworkDao getHomeworkDao() {
        // Returns the cached homework DAO without locking once it has been built.
        if (_homeworkDao != null) {
            return _homeworkDao;
        } else {
            synchronized (this) {
                // Rechecked under the lock, so only the first caller constructs the DAO.
                if (_homeworkDao == null) {
                    _homeworkDao = new HomeworkDao_Impl(this);
                }
                return _homeworkDao;
            }
        }
    }

    @Override
    public MemoDao getMemoDao() {
        // Returns the cached memo DAO without locking once it has been built.
        if (_memoDao != null) {
            return _memoDao;
        } else {
            synchronized (this) {
                // Rechecked under the lock, so only the first caller constructs the DAO.
                if (_memoDao == null) {
                    _memoDao = new MemoDao_Impl(this);
                }
                return _memoDao;
            }
        }
    }

    @Override
    public UserStatisticsDao getUserStatisticsDao() {
        // Returns the cached statistics DAO without locking once it has been built.
        if (_userStatisticsDao != null) {
            return _userStatisticsDao;
        } else {
            synchronized (this) {
                // Rechecked under the lock, so only the first caller constructs the DAO and later
                // calls get this same instance.
                if (_userStatisticsDao == null) {
                    _userStatisticsDao = new UserStatisticsDao_Impl(this);
                }
                return _userStatisticsDao;
            }
        }
    }
}
