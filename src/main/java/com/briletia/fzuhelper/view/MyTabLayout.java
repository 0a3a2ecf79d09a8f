/*
 * A tab layout that, on construction, checks its context and registers a TabStyleListener built
 * from that context, which styles tabs as selection changes.
 */
package com.briletia.fzuhelper.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.BaseTabLayout;
import unnamed.Intrinsics;

public final class MyTabLayout extends BaseTabLayout {

    public Map tabMap;

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        // A LinkedHashMap keeps entries in insertion order.
        this.tabMap = new LinkedHashMap();
        this.addTabListener(new TabStyleListener(context));
    }

}
