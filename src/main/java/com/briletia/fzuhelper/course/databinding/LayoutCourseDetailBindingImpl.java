package com.briletia.fzuhelper.course.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.briletia.fzuhelper.model.db.bean.CourseBean;
import com.helper.west2ol.fzuhelper.R;

/** Writes the fields of the variable course into the detail views. */
public class LayoutCourseDetailBindingImpl extends LayoutCourseDetailBinding {
    private static final SparseIntArray sViewsWithIds;
    /**
     * The index is kcWeekend, from 1 for 周一 to 7 for 周日; slot 0 pads the array so the day number
     * indexes it directly.
     */
    private static final String[] WEEKDAYS = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.course_detail_delete, 1);
        sViewsWithIds.put(R.id.course_detail_edit, 2);
        sViewsWithIds.put(R.id.course_detail_location, 3);
        sViewsWithIds.put(R.id.course_detail_name, 4);
        sViewsWithIds.put(R.id.course_detail_note, 5);
        sViewsWithIds.put(R.id.course_detail_teacher, 6);
        sViewsWithIds.put(R.id.course_detail_time, 7);
        sViewsWithIds.put(R.id.course_detail_weeks, 8);
    }

    private long mDirtyFlags = -1;

    public LayoutCourseDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private LayoutCourseDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are no local fields because course is a plain bean: a change to it after setCourse
        // shows only after setCourse or invalidateAll runs again.
        super(bindingComponent, root, 0, (Button) bindings[1], (Button) bindings[2], (TextView) bindings[3],
                (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[7],
                (TextView) bindings[8]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = -1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void setCourse(CourseBean course) {
        mCourse = course;
        synchronized (this) {
            // Bit 0 marks the variable, and any set bit schedules a full pass.
            mDirtyFlags |= 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        CourseBean course = mCourse;
        // A null course leaves the previous texts in place.
        if (course == null) {
            return;
        }
        courseDetailName.setText(course.getKcName());
        courseDetailTeacher.setText("教师：" + course.getTeacher());
        courseDetailLocation.setText("地点：" + course.getKcLocation());
        // A note is added only when exactly one of the two flags is set; both or neither add
        // nothing.
        String parity = course.getKcIsSingle() && !course.getKcIsDouble() ? "（单周）"
                : !course.getKcIsSingle() && course.getKcIsDouble() ? "（双周）" : "";
        // For example, weeks 1 to 16 with only the single flag give "周数：第1-16周（单周）".
        courseDetailWeeks.setText("周数：第" + course.getKcStartWeek() + "-" + course.getKcEndWeek() + "周" + parity);
        int day = course.getKcWeekend();
        // A day outside 1 to 7 shows no weekday instead of indexing past the array; day 3 with
        // periods 1 to 2 gives "时间：周三 第1-2节".
        courseDetailTime.setText("时间：" + (day >= 1 && day <= 7 ? WEEKDAYS[day] : "") + " 第"
                + course.getKcStartTime() + "-" + course.getKcEndTime() + "节");
        courseDetailNote.setText("备注：" + course.getKcNote());
    }
}
