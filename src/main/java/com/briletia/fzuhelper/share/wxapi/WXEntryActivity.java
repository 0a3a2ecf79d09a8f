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
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public HashMap viewCache;

    /**
     * Leaves the map allocated; only empties it.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Caches by view id, creating the map lazily. A null lookup result is stored too, but get
     * returns null for it, so an absent id repeats findViewById on every call.
     */
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<Integer, View>();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
