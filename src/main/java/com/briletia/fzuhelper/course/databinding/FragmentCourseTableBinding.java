package com.briletia.fzuhelper.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.briletia.fzuhelper.course.ui.course.CourseViewModel;
import com.briletia.fzuhelper.view.CourseScrollView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.helper.west2ol.fzuhelper.R;

/**
 * Binding of fragment_course_table (R.layout.d7), written by hand in the generated style: the week
 * button, the period column in its scroll view, the week pager and the state views, with the
 * variable viewModel.
 */
public abstract class FragmentCourseTableBinding extends ViewDataBinding {
    public final FloatingActionButton c1;

    public final TextView courseEmpty;

    public final ProgressBar courseLoading;

    public final TextView courseMonth;

    public final ViewPager pagerCourse;

    public final CourseScrollView scrollView;

    public final LinearLayout timeColumn;

    public final TextView weekButton;

    /**
     * This is null until setViewModel; the subclass reads it on every pass and in the pager
     * listeners.
     */
    protected CourseViewModel mViewModel;

    /**
     * The arguments follow the alphabetical field order, which matches the id slots 1 to 8 used by
     * FragmentCourseTableBindingImpl.
     */
    protected FragmentCourseTableBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FloatingActionButton c1, TextView courseEmpty, ProgressBar courseLoading, TextView courseMonth,
            ViewPager pagerCourse, CourseScrollView scrollView, LinearLayout timeColumn, TextView weekButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.c1 = c1;
        this.courseEmpty = courseEmpty;
        this.courseLoading = courseLoading;
        this.courseMonth = courseMonth;
        this.pagerCourse = pagerCourse;
        this.scrollView = scrollView;
        this.timeColumn = timeColumn;
        this.weekButton = weekButton;
    }

    public abstract void setViewModel(CourseViewModel viewModel);

    public CourseViewModel getViewModel() {
        return mViewModel;
    }

    public static FragmentCourseTableBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        // A null component means the default one; the result must be the binding linked to
        // R.layout.d7.
        return ViewDataBinding.<FragmentCourseTableBinding>inflateInternal(inflater, R.layout.d7, root, attachToRoot, null);
    }

    public static FragmentCourseTableBinding bind(View view) {
        return (FragmentCourseTableBinding) bind(null, view, R.layout.d7);
    }
}
