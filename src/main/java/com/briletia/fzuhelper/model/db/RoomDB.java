/*
 * Room database of seven entity tables at schema version 25, exposing one DAO per entity and one
 * process-wide instance. Companion.init builds the database file named fzu_db and stores it in the
 * static field; getInstance then returns it. init must run before any getInstance call, which
 * otherwise throws UninitializedPropertyAccessException.
 */
package com.briletia.fzuhelper.model.db;

import android.content.Context;

import androidx.room.RoomDatabase;

import com.briletia.fzuhelper.model.db.bean.CourseBean;
import com.briletia.fzuhelper.model.db.bean.Exam;
import com.briletia.fzuhelper.model.db.bean.ExperimentBean;
import com.briletia.fzuhelper.model.db.bean.FDScore;
import com.briletia.fzuhelper.model.db.bean.HomeworkBean;
import com.briletia.fzuhelper.model.db.bean.MemoBean;
import com.briletia.fzuhelper.model.db.bean.UserStatistics;
import com.briletia.fzuhelper.model.db.dao.CourseDao;
import com.briletia.fzuhelper.model.db.dao.ExamDao;
import com.briletia.fzuhelper.model.db.dao.ExperimentDao;
import com.briletia.fzuhelper.model.db.dao.FDScoreDao;
import com.briletia.fzuhelper.model.db.dao.HomeworkDao;
import com.briletia.fzuhelper.model.db.dao.MemoDao;
import com.briletia.fzuhelper.model.db.dao.UserStatisticsDao;

import androidx.room.Database;
import unnamed.DbMigrations;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import androidx.room.migration.Migration;
import androidx.room.Room;
import unnamed.Converters;
import androidx.room.TypeConverters;

@Database(
   entities = {CourseBean.class, Exam.class, ExperimentBean.class, FDScore.class, HomeworkBean.class, MemoBean.class, UserStatistics.class},
   version = 25,
   exportSchema = true
)
@TypeConverters(Converters.class)
public abstract class RoomDB extends RoomDatabase {
   public static RoomDB instance;
   public static final RoomDB.Companion Companion = new RoomDB.Companion((DefaultConstructorMarker)null);

   // Static accessors for the shared instance field.
   public static final RoomDB getInstanceField() {
      return instance;
   }

   public static final void setInstanceField(RoomDB db) {
      instance = db;
   }

   public abstract CourseDao getCourseDao();

   public abstract ExamDao getExamDao();

   public abstract ExperimentDao getExperimentDao();

   public abstract FDScoreDao getFDScoreDao();

   public abstract HomeworkDao getHomeworkDao();

   public abstract MemoDao getMemoDao();

   public abstract UserStatisticsDao getUserStatisticsDao();

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * A null field here means init has not yet run.
       */
      public final RoomDB getInstance() {
         RoomDB db = RoomDB.instance;
         if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
         }

         return db;
      }

      public final void setInstance(RoomDB db) {
         Intrinsics.checkNotNullParameter(db, "<set-?>");
         RoomDB.instance = db;
      }

      /**
       * Calling init again builds a new database and replaces the stored one; nothing here closes
       * the earlier instance.
       */
      public final void init(Context context) {
         Intrinsics.checkNotNullParameter(context, "context");
         // The application context keeps the database from holding the caller's context. With
         // fallbackToDestructiveMigration, an upgrade that no registered migration covers drops
         // and recreates the tables, losing their rows.
         RoomDatabase.Builder<RoomDB> builder = Room.databaseBuilder(context.getApplicationContext(), RoomDB.class, "fzu_db").allowMainThreadQueries().fallbackToDestructiveMigration();
         // Migrations are tried before the destructive fallback: an upgrade from 24 to 25 keeps
         // data only if this array covers 24 to 25.
         Migration[] migrations = DbMigrations.INSTANCE.getAll();
         RoomDB database = builder.addMigrations(migrations).build();
         Intrinsics.checkNotNullExpressionValue(database, "Room.databaseBuilder(\n  …\n                .build()");
         this.setInstance(database);
      }
   }
}
