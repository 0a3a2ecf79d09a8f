package com.briletia.fzuhelper.course.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.helper.west2ol.fzuhelper.R;

/** Finds the rows of activity_course; it has no binding expressions. */
public class ActivityCourseBindingImpl extends ActivityCourseBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to its slot in the array that mapBindings fills; slots 1 to 3 are used
        // here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_coursetable, 1);
        sViewsWithIds.put(R.id.layout_nextclass, 2);
        sViewsWithIds.put(R.id.tv_guide, 3);
    }

    public ActivityCourseBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array size 4 must stay one more than the highest slot, or bindings[3] is out of
        // range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ActivityCourseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A row id absent from the layout leaves its slot null, and RowBinding's constructor then
        // throws on findViewById.
        super(bindingComponent, root, 0, new RowBinding((View) bindings[1]), new RowBinding((View) bindings[2]),
                (TextView) bindings[3]);
        setRootTag(root);
    }

    /**
     * There are no expressions, so nothing is ever dirty and rebinding does nothing.
     */
    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
