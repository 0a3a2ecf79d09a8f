package com.briletia.fzuhelper.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.helper.west2ol.fzuhelper.R;

/** Binding of activity_term_xuanke (R.layout.bq), written by hand in the generated style; no variables. */
public abstract class ActivityTermXuankeBinding extends ViewDataBinding {
    public final TextView tvJifen1;

    public final TextView tvJifen2;

    protected ActivityTermXuankeBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvJifen1, TextView tvJifen2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvJifen1 = tvJifen1;
        this.tvJifen2 = tvJifen2;
    }

    public static ActivityTermXuankeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // A null component means the default one; the result must be the binding linked to
        // R.layout.bq.
        return ViewDataBinding.<ActivityTermXuankeBinding>inflateInternal(inflater, R.layout.bq, root, attachToRoot, null);
    }

    public static ActivityTermXuankeBinding bind(View view) {
        // The cast holds only for a view inflated from R.layout.bq.
        return (ActivityTermXuankeBinding) bind(null, view, R.layout.bq);
    }
}
