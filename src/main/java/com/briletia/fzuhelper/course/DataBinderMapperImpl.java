package com.briletia.fzuhelper.course;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.briletia.fzuhelper.course.databinding.ActivityCourseBindingImpl;
import com.briletia.fzuhelper.course.databinding.ActivityTermXuankeBindingImpl;
import com.briletia.fzuhelper.course.databinding.ActivityXiaoXuanKeBindingImpl;
import com.briletia.fzuhelper.course.databinding.FragmentCourseContentBindingImpl;
import com.briletia.fzuhelper.course.databinding.FragmentCourseTableBindingImpl;
import com.briletia.fzuhelper.course.databinding.LayoutCourseDetailBindingImpl;

/**
 * Maps the course layouts (and the widget screen's activity_course) to their binding classes; each layout is matched by both
 * its resource id and its root view tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local ids start at 1 because 0 is what SparseIntArray.get returns for a missing key.
     */
    private static final int LAYOUT_ACTIVITYTERMXUANKE = 1;

    private static final int LAYOUT_ACTIVITYXIAOXUANKE = 2;

    private static final int LAYOUT_FRAGMENTCOURSECONTENT = 3;

    private static final int LAYOUT_FRAGMENTCOURSETABLE = 4;

    private static final int LAYOUT_LAYOUTCOURSEDETAIL = 5;

    private static final int LAYOUT_ACTIVITYCOURSE = 6;

    /**
     * Capacity 6 matches the six put calls below; a new layout needs an entry here, a LAYOUT_
     * constant, a switch case and an sKeys entry.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(6);

    static {
        layoutIds.put(R.layout.bq, LAYOUT_ACTIVITYTERMXUANKE);
        layoutIds.put(R.layout.bx, LAYOUT_ACTIVITYXIAOXUANKE);
        layoutIds.put(R.layout.d6, LAYOUT_FRAGMENTCOURSECONTENT);
        layoutIds.put(R.layout.d7, LAYOUT_FRAGMENTCOURSETABLE);
        layoutIds.put(R.layout.layout_course_detail, LAYOUT_LAYOUTCOURSEDETAIL);
        layoutIds.put(R.layout.activity_course, LAYOUT_ACTIVITYCOURSE);
    }

    public DataBinderMapperImpl() {
    }

    @Override
    public List collectDependencies() {
        // Depends on the base adapters and the app-level mapper, not on main, so course bindings
        // resolve without the main module.
        ArrayList result = new ArrayList(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.briletia.fzuhelper.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Converts the global R.layout id into the local 1..5 id used by the switch.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                // A layout known to this mapper must have its root tagged; an untagged view cannot
                // be matched to a binding.
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only the tag with suffix _0; any other tag for a known layout
            // throws instead of falling back to null.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYTERMXUANKE: {
                    if ("layout/activity_term_xuanke_0".equals(tag)) {
                        return new ActivityTermXuankeBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_term_xuanke is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYXIAOXUANKE: {
                    if ("layout/activity_xiao_xuan_ke_0".equals(tag)) {
                        return new ActivityXiaoXuanKeBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_xiao_xuan_ke is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCOURSECONTENT: {
                    if ("layout/fragment_course_content_0".equals(tag)) {
                        return new FragmentCourseContentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_course_content is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCOURSETABLE: {
                    if ("layout/fragment_course_table_0".equals(tag)) {
                        return new FragmentCourseTableBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_course_table is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTCOURSEDETAIL: {
                    if ("layout/layout_course_detail_0".equals(tag)) {
                        return new LayoutCourseDetailBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_course_detail is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCOURSE: {
                    if ("layout/activity_course_0".equals(tag)) {
                        return new ActivityCourseBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_course is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layouts not in layoutIds.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked; none of the layouts has a multi-root
            // binding, so null is returned even after a valid tag.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer tmpVal = null;
        if (tag == null) {
            return 0;
        }
        // Reverse of layoutIds: tag string to R.layout id, 0 when absent.
        tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    public abstract static class InnerLayoutIdLookup {
        /**
         * Keys must equal the tag strings compared in getDataBinder, or getLayoutId and
         * getDataBinder disagree.
         */
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

        static {
            sKeys.put("layout/activity_term_xuanke_0", R.layout.bq);
            sKeys.put("layout/activity_xiao_xuan_ke_0", R.layout.bx);
            sKeys.put("layout/fragment_course_content_0", R.layout.d6);
            sKeys.put("layout/fragment_course_table_0", R.layout.d7);
            sKeys.put("layout/layout_course_detail_0", R.layout.layout_course_detail);
            sKeys.put("layout/activity_course_0", R.layout.activity_course);
        }
    }
}
