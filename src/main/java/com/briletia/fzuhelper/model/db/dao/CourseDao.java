/*
 * Declares the Room operations on the CourseBean table: single and batch inserts that replace
 * clashing rows, update and delete matched by key, bulk deletes split by the type column, a lookup
 * by kcName, and full reads either once or as LiveData that re-queries when the table changes.
 */
package com.briletia.fzuhelper.model.db.dao;

import androidx.lifecycle.LiveData;

import com.briletia.fzuhelper.model.db.bean.CourseBean;

import java.util.List;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;
import androidx.room.Query;
import androidx.room.Dao;
import androidx.room.Delete;

@Dao
public interface CourseDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCourseBeans(List<CourseBean> courseBeans);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCourseBean(CourseBean courseBean);

    @Query("SELECT * FROM CourseBean")
    LiveData<List<CourseBean>> getCourseListLiveData();


    @Update
    void updateCourseBean(CourseBean courseBean);

    @Delete
    void deleteCourseBean(CourseBean course);

    @Query("DELETE FROM CourseBean")
    void dropCourseBeans();

    @Query("DELETE FROM CourseBean WHERE type = :type")
    void dropCustomCourseBeans(int type);

    @Query("DELETE FROM CourseBean WHERE type = 0")
    void dropNoCustomCourseBeans();

    /**
     * Removes every row whose type is not 0, the complement of dropNoCustomCourseBeans; running
     * both clears the table as dropCourseBeans does.
     */
    @Query("DELETE FROM CourseBean WHERE type <> 0")
    void dropCustomCourseBeans();

    @Query("SELECT * FROM CourseBean WHERE kcName = :name")
    CourseBean findCourseByName(String name);

    @Query("SELECT * FROM CourseBean")
    List<CourseBean> queryCourseBeanList();
}
