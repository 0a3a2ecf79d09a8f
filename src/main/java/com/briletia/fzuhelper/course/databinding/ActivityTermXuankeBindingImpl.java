package com.briletia.fzuhelper.course.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.helper.west2ol.fzuhelper.R;

/** Finds the bound views of activity_term_xuanke; it has no binding expressions. */
public class ActivityTermXuankeBindingImpl extends ActivityTermXuankeBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_jifen1, 1);
        sViewsWithIds.put(R.id.tv_jifen2, 2);
    }

    public ActivityTermXuankeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The size 3 is one past the highest slot in sViewsWithIds; adding a bound view means
        // raising it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityTermXuankeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A slot stays null when the layout lacks that id, so tvJifen1 or tvJifen2 can then be
        // null.
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2]);
        setRootTag(root);
    }

    /**
     * There are no expressions, so no pass ever has work and these overrides stay empty.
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
