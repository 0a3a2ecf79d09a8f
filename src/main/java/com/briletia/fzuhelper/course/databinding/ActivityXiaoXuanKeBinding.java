package com.briletia.fzuhelper.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.helper.west2ol.fzuhelper.R;

/** Binding of activity_xiao_xuan_ke (R.layout.bx), written by hand in the generated style; no variables. */
public abstract class ActivityXiaoXuanKeBinding extends ViewDataBinding {
    public final Button btnCommit;

    public final TextView tvXxkjf;

    protected ActivityXiaoXuanKeBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnCommit, TextView tvXxkjf) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCommit = btnCommit;
        this.tvXxkjf = tvXxkjf;
    }

    public static ActivityXiaoXuanKeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // A null component means the default one; the result must be the binding linked to
        // R.layout.bx.
        return ViewDataBinding.<ActivityXiaoXuanKeBinding>inflateInternal(inflater, R.layout.bx, root, attachToRoot, null);
    }

    public static ActivityXiaoXuanKeBinding bind(View view) {
        // The cast holds only for a view inflated from R.layout.bx.
        return (ActivityXiaoXuanKeBinding) bind(null, view, R.layout.bx);
    }
}
