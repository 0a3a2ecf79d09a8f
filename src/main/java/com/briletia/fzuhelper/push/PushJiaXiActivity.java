package com.briletia.fzuhelper.push;

import android.view.View;

import java.util.HashMap;

import unnamed.BaseActivity;

public final class PushJiaXiActivity extends BaseActivity {
    public HashMap viewCache;

    /**
     * Lazily creates the cache, then looks up each id once; a missing view is cached as null and
     * looked up again on the next call.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
