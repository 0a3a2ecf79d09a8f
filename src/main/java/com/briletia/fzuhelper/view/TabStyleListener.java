/*
 * Restyles tabs as their selection changes: a selected tab gets bold text and a background
 * drawable tinted with the theme's colorPrimary, and an unselected tab has its text face and
 * background cleared again. Reselecting a tab only checks the argument.
 */
package com.briletia.fzuhelper.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import com.briletia.fzuhelper.R;

import unnamed.BaseTabLayout;
import unnamed.Intrinsics;
import unnamed.ViewClickExt;

public final class TabStyleListener implements BaseTabLayout.TabListener {
    private final Context context;

    @Override
    public void onReselected(BaseTabLayout.TabEntry tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
    }

    @Override
    public void onUnselected(BaseTabLayout.TabEntry tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        // A null typeface with style 0 resets the text to the default normal face.
        ViewClickExt.tabTextView(tab).setTypeface(null, 0);
        tab.tabView.setBackground(null);
    }

    @Override
    public void onSelected(BaseTabLayout.TabEntry tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        Context context = this.context;
        ViewClickExt.tabTextView(tab).setTypeface(Typeface.DEFAULT_BOLD, 1);
        tab.tabView.setBackgroundResource(R.drawable.shape_selected_tab);
        // Tint the selected tab's background with the theme color
        TypedValue value = new TypedValue();
        // Passing true follows references, so value.data holds the final color from the
        // construction context's theme.
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        int data = value.data;
        View tabView = tab.tabView;
        // The same color applies in every state.
        ColorStateList state = ColorStateList.valueOf(data);
        tabView.setBackgroundTintList(state);
    }

    public TabStyleListener(Context context) {
        this.context = context;
    }
}
