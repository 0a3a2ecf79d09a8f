package com.briletia.fzuhelper.main.module.common;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.helper.west2ol.fzuhelper.R;
import com.briletia.fzuhelper.ui.BrowserActivity;
import com.briletia.fzuhelper.ui.dialog.view.DialogMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Calendar;
import java.util.HashMap;

import unnamed.BaseActivity;
import unnamed.DialogBuilder;
import kotlin.jvm.internal.Intrinsics;
import unnamed.SettingsManager;
import unnamed.UpdateCallback;
import unnamed.UpdateChecker;

public final class NewAboutActivity extends BaseActivity {

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        PackageInfo packageInfo;
        // Looking up this app's own package is expected to succeed; if it fails, the checked
        // NameNotFoundException is rethrown unchecked, so initViews keeps its signature.
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The leading throw ends the catch branch, so packageInfo counts as definitely
            // assigned below.
            throw sneakyThrow(e);
        }
        TextView tvVersion = (TextView) findCachedViewById(R.id.a1y);
        tvVersion.setText(packageInfo.versionName);

        findCachedViewById(R.id.nq).setOnClickListener(v -> {
            Uri uri = Uri.parse("https://home.example/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
        findCachedViewById(R.id.ly).setOnClickListener(v -> {
            TextView tvCheckVersion = (TextView) findCachedViewById(R.id.zm);
            // Status text is set before the check starts, and each callback below replaces it with
            // its own outcome.
            tvCheckVersion.setText("检查更新中");
            UpdateChecker.check(this, true, new UpdateCallback() {
                @Override
                public void onError(@NotNull Throwable throwable) {
                    Intrinsics.checkNotNullParameter(throwable, "e");
                    TextView tvCheckVersion = (TextView) findCachedViewById(R.id.zm);
                    tvCheckVersion.setText("检查更新失败，请检查网络连接");
                }

                @Override
                public void onLatest() {
                    TextView tvCheckVersion = (TextView) findCachedViewById(R.id.zm);
                    tvCheckVersion.setText("已经是最新版本");
                }

                @Override
                public void onNewVersion() {
                    TextView tvCheckVersion = (TextView) findCachedViewById(R.id.zm);
                    tvCheckVersion.setText("有新版本可用，点击更新");
                }
            });
        });

        findCachedViewById(R.id.l2).setOnLongClickListener(v -> {
            // Above SDK 28 the long version code is used; otherwise the int versionCode field is
            // widened to long.
            long versionCode = Build.VERSION.SDK_INT > 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
            // The dialog lists the version name, the version code and the cloud settings value on
            // separate lines.
            new DialogBuilder(this).setMode(DialogMode.CENTER).setTitle("APP信息").setContent("版本名:" + packageInfo.versionName + "\n版本号:" + versionCode + "\n" + "CloudSettings:" + SettingsManager.instance.getCloudSettings()).build().show();
            return true;
        });

        // 用户协议
        findCachedViewById(R.id.a12).setOnClickListener(v -> {
            BrowserActivity.Companion.start(this, "https://docs.example/onekey/UserAgreement.html");
        });
        findCachedViewById(R.id.a10).setOnClickListener(v -> {
            BrowserActivity.Companion.start(this, "https://docs.example/onekey/FZUHelper.html");
        });

        SpannableString ss = new SpannableString("本APP由又拍云提供CDN加速/云储存服务");
        // The span covers index 5 up to 8, end exclusive, so the three characters naming the
        // provider become the tappable link.
        ss.setSpan(new URLSpan("https://www.upyun.com/?utm_source=lianmeng&utm_medium=referral") {
            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                Intrinsics.checkNotNullParameter(ds, "ds");
                super.updateDrawState(ds);
                // Keeps the link colour but drops the underline.
                ds.setUnderlineText(false);
            }
        }, 5, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvUpyun = (TextView) findCachedViewById(R.id.a1w);
        tvUpyun.setText(ss);
        // Without LinkMovementMethod the URLSpan would be drawn but would not respond to taps.
        tvUpyun.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the coloured flash when the link is pressed.
        tvUpyun.setHighlightColor(Color.TRANSPARENT);

        TextView tvCopyRight = (TextView) findCachedViewById(R.id.zr);
        // The year is read when the screen is built, so the end of the range follows the device
        // clock.
        tvCopyRight.setText("Copyright©2017-" + Calendar.getInstance().get(Calendar.YEAR) + " Example Studio,All Right Reserved");

    }

    @Override
    public String getToolbarTitle() {
        return "关于福uu";
    }

    @Override
    public int getLayoutId() {
        return R.layout.b3;
    }

    /**
     * Null until the first lookup; it maps each view id to its view.
     */
    public HashMap<Integer, View> viewCache;

    @Override
    public View findCachedViewById(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(viewId);
        // On a miss the view is looked up and stored; a null result is stored too but reads as a
        // miss, so that id is searched again on the next call.
        if (view == null) {
            view = this.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    @Override
    public void clearFindViewByIdCache() {
        // Only the entries are removed; the map itself is kept for reuse.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // 以非受检方式重新抛出原异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the original Throwable is
        // thrown unchanged; the RuntimeException return type never yields a value.
        throw (T) thrown;
    }
}
