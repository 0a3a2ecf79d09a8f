package com.briletia.fzuhelper.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBinding;

import com.helper.west2ol.fzuhelper.R;

/**
 * Binding of activity_course (the "桌面小部件" screen), written by hand in the generated style: two
 * clickable rows, each with its text view (R.id.xa), and the guide link.
 */
public abstract class ActivityCourseBinding extends ViewDataBinding {
    public final RowBinding layoutCoursetable;

    public final RowBinding layoutNextclass;

    public final TextView tvGuide;

    protected ActivityCourseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RowBinding layoutCoursetable, RowBinding layoutNextclass, TextView tvGuide) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutCoursetable = layoutCoursetable;
        this.layoutNextclass = layoutNextclass;
        this.tvGuide = tvGuide;
    }

    public static ActivityCourseBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        // A null component means the default one; the binding linked to activity_course must be an
        // ActivityCourseBinding, or the cast fails.
        return ViewDataBinding.<ActivityCourseBinding>inflateInternal(inflater, R.layout.activity_course, root,
                attachToRoot, null);
    }

    /** One row of the screen: the row itself and its text. */
    public static final class RowBinding implements ViewBinding {
        private final View rootView;

        public final TextView text;

        /**
         * The row is wrapped, not inflated: rootView is a view already found in the layout.
         */
        public RowBinding(View rootView) {
            this.rootView = rootView;
            // If the row has no view with R.id.xa, findViewById returns null and text stays null.
            this.text = rootView.findViewById(R.id.xa);
        }

        @Override
        public View getRoot() {
            return rootView;
        }
    }
}
