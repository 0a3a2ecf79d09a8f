/*
 * Hides the share library behind a singleton and an app-level SHARE_MEDIA enum. The share method
 * wraps a URL, title, description and bitmap thumbnail into a web share. It sends that share to
 * the platform chosen by toUmengMedia. Results come back through a MediaShareListener, which maps
 * the platform back with fromUmengMedia before calling the app's ShareCallback.
 */
package com.briletia.fzuhelper.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import kotlin.NoWhenBranchMatchedException;

import unnamed.Intrinsics;

public final class ShareHelper {
    public static final ShareHelper INSTANCE = new ShareHelper();

    /**
     * Its SHARE_MEDIA parameters are ShareHelper's nested enum, not the library type, so
     * implementers never handle library values.
     */
    public interface ShareCallback {
        void onCancel(SHARE_MEDIA p0);

        void onError(SHARE_MEDIA p0, Throwable p1);

        void onResult(SHARE_MEDIA p0);

        void onStart(SHARE_MEDIA p0);
    }

    /**
     * Each of the four app values maps to exactly one library platform. The default branch is not
     * reached by any constant currently declared.
     */
    public final com.umeng.socialize.bean.SHARE_MEDIA toUmengMedia(SHARE_MEDIA type) {
        Intrinsics.p(type, "type");
        switch (type) {
            case MEDIA_WEIXIN:
                return com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN;
            case MEDIA_QQ:
                return com.umeng.socialize.bean.SHARE_MEDIA.QQ;
            case MEDIA_QZONE:
                return com.umeng.socialize.bean.SHARE_MEDIA.QZONE;
            case MEDIA_WEIXIN_CIRCLE:
                return com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * This is the inverse of toUmengMedia for the four known platforms. For example,
     * toUmengMedia(MEDIA_QZONE) gives QZONE, and fromUmengMedia(QZONE) gives MEDIA_QZONE again.
     */
    public final SHARE_MEDIA fromUmengMedia(com.umeng.socialize.bean.SHARE_MEDIA type) {
        Intrinsics.p(type, "type");
        switch (type) {
            case WEIXIN:
                return SHARE_MEDIA.MEDIA_WEIXIN;
            case QQ:
                return SHARE_MEDIA.MEDIA_QQ;
            case QZONE:
                return SHARE_MEDIA.MEDIA_QZONE;
            case WEIXIN_CIRCLE:
                return SHARE_MEDIA.MEDIA_WEIXIN_CIRCLE;
        }
        // Any other platform is reported as QQ
        return SHARE_MEDIA.MEDIA_QQ;
    }

    /**
     * Registers app credentials with PlatformConfig for the Weixin platform and for QQ/Qzone, the
     * platforms the enum can target.
     */
    public final void configPlatforms() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    public final void share(Activity activity, String shareUrl, String title, String description, Bitmap icon, SHARE_MEDIA type, ShareCallback callback) {
        Intrinsics.p(activity, "activity");
        Intrinsics.p(shareUrl, "shareUrl");
        Intrinsics.p(title, "title");
        Intrinsics.p(description, "description");
        Intrinsics.p(icon, "icon");
        Intrinsics.p(type, "type");
        Intrinsics.p(callback, "callback");
        // The bitmap becomes the thumbnail image, built with the activity as its context.
        UMImage umImage = new UMImage(activity, icon);
        UMWeb umWeb = new UMWeb(shareUrl);
        umWeb.setTitle(title);
        umWeb.setThumb(umImage);
        umWeb.setDescription(description);
        // The platform is converted once and reused, both as the share target and inside the
        // listener.
        com.umeng.socialize.bean.SHARE_MEDIA umMedia = toUmengMedia(type);
        // The listener reports start, result, error and cancel to the callback, each translated
        // back to the app enum.
        new ShareAction(activity).setPlatform(umMedia).withMedia(umWeb).setCallback(new MediaShareListener(umMedia, umWeb, callback)).share();
    }

    /**
     * The app-side platform choices, one per case handled in toUmengMedia and fromUmengMedia.
     */
    public enum SHARE_MEDIA {
        MEDIA_WEIXIN,
        MEDIA_QQ,
        MEDIA_QZONE,
        MEDIA_WEIXIN_CIRCLE
    }
}
