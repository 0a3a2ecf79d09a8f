/*
 * Caches views of this activity in a lazily created map keyed by view id. clearFindViewByIdCache
 * empties the map, so the next lookups go back to findViewById.
 */
package com.briletia.fzuhelper.push;

import android.view.View;

import java.util.HashMap;

import unnamed.BaseActivity;

public final class PushGradeActivity extends BaseActivity {
    public HashMap<Integer, View> viewCache;

    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        // A null result is stored too, but get still returns null for it, so that id is searched
        // again on every call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
