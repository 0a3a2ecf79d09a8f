package com.briletia.fzuhelper.model.db.dao;

import androidx.lifecycle.LiveData;

import com.briletia.fzuhelper.model.db.bean.CourseBean;

import java.util.List;

import unnamed.hw;
import unnamed.hx;
import unnamed.ow;
import unnamed.rv;
import unnamed.vv;

/**
 * Every insert on this DAO replaces a row whose key already exists, so a rewrite with the same
 * courseId overwrites that course and does not fail.
 */
@rv
public interface CourseDao {

    @hw(onConflict = 1)
    void insertCourseBeans(List<CourseBean> courseBeans);

    @hw(onConflict = 1)
    void insertCourseBean(CourseBean courseBean);

    @ow("SELECT * FROM CourseBean")
    LiveData<List<CourseBean>> getCourseListLiveData();


    @hx
    void updateCourseBean(CourseBean courseBean);

    @vv
    void deleteCourseBean(CourseBean course);

    @ow("DELETE FROM CourseBean")
    void dropCourseBeans();

    /**
     * Only this overload takes a type argument; the no-argument one of the same name deletes every
     * row whose type is not 0.
     */
    @ow("DELETE FROM CourseBean WHERE type = :type")
    void dropCustomCourseBeans(int type);

    @ow("DELETE FROM CourseBean WHERE type = 0")
    void dropNoCustomCourseBeans();

    @ow("DELETE FROM CourseBean WHERE type <> 0")
    void dropCustomCourseBeans();

    @ow("SELECT * FROM CourseBean WHERE kcName = :name")
    CourseBean findCourseByName(String name);

    @ow("SELECT * FROM CourseBean")
    List<CourseBean> queryCourseBeanList();
}
