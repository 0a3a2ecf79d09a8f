package com.briletia.fzuhelper.course.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.helper.west2ol.fzuhelper.R;

/** Finds the bound views of activity_xiao_xuan_ke; it has no binding expressions. */
public class ActivityXiaoXuanKeBindingImpl extends ActivityXiaoXuanKeBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_commit, 1);
        sViewsWithIds.put(R.id.tv_xxkjf, 2);
    }

    public ActivityXiaoXuanKeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The size 3 is one past the highest slot in sViewsWithIds; adding a bound view means
        // raising it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityXiaoXuanKeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A slot stays null when the layout lacks that id, so btnCommit or tvXxkjf can then be
        // null.
        super(bindingComponent, root, 0, (Button) bindings[1], (TextView) bindings[2]);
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
