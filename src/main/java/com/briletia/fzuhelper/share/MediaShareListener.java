/*
 * Receives the share library's progress callbacks for one share and forwards each one to a
 * ShareHelper.ShareCallback. On the way, the library's platform value is turned into ShareHelper's
 * own enum via fromUmengMedia. Each of the four events maps to the callback method of the same
 * name. Any platform outside the four known ones reaches the callback as MEDIA_QQ.
 */
package com.briletia.fzuhelper.share;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import unnamed.Intrinsics;

public final class MediaShareListener implements UMShareListener {
    public final ShareHelper.ShareCallback callback;
    public final SHARE_MEDIA media;
    public final UMWeb web;

    /**
     * The callback is dereferenced in every event method, so a null callback fails at the first
     * event rather than here.
     */
    public MediaShareListener(SHARE_MEDIA media2, UMWeb web2, ShareHelper.ShareCallback callback2) {
        this.media = media2;
        this.web = web2;
        this.callback = callback2;
    }

    @Override
    public void onStart(SHARE_MEDIA p0) {
        Intrinsics.p(p0, "p0");
        this.callback.onStart(ShareHelper.INSTANCE.fromUmengMedia(p0));
    }

    @Override
    public void onResult(SHARE_MEDIA p0) {
        Intrinsics.p(p0, "p0");
        this.callback.onResult(ShareHelper.INSTANCE.fromUmengMedia(p0));
    }

    @Override
    public void onError(SHARE_MEDIA p0, Throwable p1) {
        Intrinsics.p(p0, "p0");
        Intrinsics.p(p1, "p1");
        // The library's throwable is passed on unchanged, so the callback sees the original
        // failure.
        this.callback.onError(ShareHelper.INSTANCE.fromUmengMedia(p0), p1);
    }

    @Override
    public void onCancel(SHARE_MEDIA p0) {
        Intrinsics.p(p0, "p0");
        this.callback.onCancel(ShareHelper.INSTANCE.fromUmengMedia(p0));
    }
}
