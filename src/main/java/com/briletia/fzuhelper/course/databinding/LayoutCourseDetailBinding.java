package com.briletia.fzuhelper.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.briletia.fzuhelper.model.db.bean.CourseBean;
import com.helper.west2ol.fzuhelper.R;

/**
 * Binding of layout_course_detail, written by hand in the generated style: the fields of one course
 * (variable course) and the delete and edit buttons of the detail dialog.
 */
public abstract class LayoutCourseDetailBinding extends ViewDataBinding {
    public final Button courseDetailDelete;

    public final Button courseDetailEdit;

    public final TextView courseDetailLocation;

    public final TextView courseDetailName;

    public final TextView courseDetailNote;

    public final TextView courseDetailTeacher;

    public final TextView courseDetailTime;

    public final TextView courseDetailWeeks;

    /**
     * This is null until setCourse; the subclass then leaves the views as they are.
     */
    protected CourseBean mCourse;

    /**
     * The arguments follow the alphabetical field order, which matches the id slots 1 to 8 used by
     * LayoutCourseDetailBindingImpl.
     */
    protected LayoutCourseDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button courseDetailDelete, Button courseDetailEdit, TextView courseDetailLocation,
            TextView courseDetailName, TextView courseDetailNote, TextView courseDetailTeacher,
            TextView courseDetailTime, TextView courseDetailWeeks) {
        super(_bindingComponent, _root, _localFieldCount);
        this.courseDetailDelete = courseDetailDelete;
        this.courseDetailEdit = courseDetailEdit;
        this.courseDetailLocation = courseDetailLocation;
        this.courseDetailName = courseDetailName;
        this.courseDetailNote = courseDetailNote;
        this.courseDetailTeacher = courseDetailTeacher;
        this.courseDetailTime = courseDetailTime;
        this.courseDetailWeeks = courseDetailWeeks;
    }

    /**
     * The implementation stores the course and schedules a rebind.
     */
    public abstract void setCourse(CourseBean course);

    public CourseBean getCourse() {
        return mCourse;
    }

    public static LayoutCourseDetailBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        // A null component means the default one; the result must be the binding linked to
        // layout_course_detail.
        return ViewDataBinding.<LayoutCourseDetailBinding>inflateInternal(inflater, R.layout.layout_course_detail,
                root, attachToRoot, null);
    }

    public static LayoutCourseDetailBinding bind(View view) {
        return (LayoutCourseDetailBinding) bind(null, view, R.layout.layout_course_detail);
    }
}
