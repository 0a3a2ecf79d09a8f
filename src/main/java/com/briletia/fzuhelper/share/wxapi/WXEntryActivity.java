/*
 * Receives WeChat callbacks through the inherited Umeng handling, unchanged, and caches
 * findViewById results in a map keyed by view id that is created on first lookup.
 */
package com.briletia.fzuhelper.share.wxapi;

import android.os.Bundle;
import android.view.View;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.util.HashMap;

/**
 * 微信点击后进入这里Activity
 */
public final class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public HashMap<Integer, View> viewCache;

    /**
     * Emptying the map makes later getCachedView calls look each view up again.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        // A null lookup is stored too, but get still returns null, so that id is searched again on
        // every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
