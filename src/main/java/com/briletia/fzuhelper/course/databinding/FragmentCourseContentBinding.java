package com.briletia.fzuhelper.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.briletia.fzuhelper.course.ui.course.CourseViewModel;
import com.briletia.fzuhelper.view.CourseScrollView;
import com.briletia.fzuhelper.view.WeekDayHeaderView;
import com.helper.west2ol.fzuhelper.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Binding of fragment_course_content (R.layout.d6), written by hand in the generated style: one week
 * page with its weekday header (R.id.mi), pull-to-refresh layout, scroll view and the body of course
 * blocks (R.id.lr), with the variable viewModel.
 */
public abstract class FragmentCourseContentBinding extends ViewDataBinding {
    public final FrameLayout layoutBody;

    public final PtrFrameLayout refreshLayout;

    public final CourseScrollView scrollView;

    public final WeekDayHeaderView weekHeader;

    /**
     * This is null until setViewModel; only the subclass sets it, and setting it also schedules
     * the rebind.
     */
    protected CourseViewModel mViewModel;

    /**
     * The argument order must match the casts in FragmentCourseContentBindingImpl, which follow
     * its id slots 1 to 4.
     */
    protected FragmentCourseContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout layoutBody, PtrFrameLayout refreshLayout, CourseScrollView scrollView,
            WeekDayHeaderView weekHeader) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutBody = layoutBody;
        this.refreshLayout = refreshLayout;
        this.scrollView = scrollView;
        this.weekHeader = weekHeader;
    }

    /**
     * The implementation stores the model and marks its variable bit, so a rebind follows.
     */
    public abstract void setViewModel(CourseViewModel viewModel);

    public CourseViewModel getViewModel() {
        return mViewModel;
    }

    public static FragmentCourseContentBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        // A null component means the default one; the result must be the binding linked to
        // R.layout.d6.
        return ViewDataBinding.<FragmentCourseContentBinding>inflateInternal(inflater, R.layout.d6, root, attachToRoot, null);
    }

    public static FragmentCourseContentBinding bind(View view) {
        return (FragmentCourseContentBinding) bind(null, view, R.layout.d6);
    }
}
