package com.briletia.fzuhelper.main.module.settings.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.helper.west2ol.fzuhelper.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import unnamed.ActivityLauncher;
import unnamed.BaseActivity;
import unnamed.ViewClickExt;

/**
 * Shows the state of the calendar, storage and camera permissions and lets the user request each
 * one.
 */
public final class PermissionsActivity extends BaseActivity {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final void onCalendarClicked(PermissionsActivity activity, View view) {
        // Both calendar permissions are requested together, matching the pair checked in initView.
        ActivityLauncher.requestPermissionList(activity, CollectionsKt.listOf(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}));
    }

    public static final void onStorageClicked(PermissionsActivity activity, View view) {
        // Read and write storage are requested together, matching the pair shown in the status
        // text.
        ActivityLauncher.requestPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static final void onCameraClicked(PermissionsActivity activity, View view) {
        ActivityLauncher.requestPermissions(activity, Manifest.permission.CAMERA);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_permissions;
    }

    @Override
    public String getTitleText() {
        return "隐私权限设置";
    }

    @Override
    public void onStart() {
        // initView runs on every onStart, so returning from a permission prompt or settings
        // refreshes the status text.
        super.onStart();
        // Refresh the permission states each time the screen becomes visible
        this.initView(null);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Rows share child ids for title, description and status, so lookups go through each row
        // view.
        View item = this.findCachedViewById(R.id.info_row_calendar);
        ((TextView) item.findViewById(R.id.info_row_title)).setText("允许福uu访问日历权限");
        ((TextView) item.findViewById(R.id.info_row_desc)).setText("授权后方可导出课程表、考试安排等到日历");
        ((TextView) item.findViewById(R.id.info_row_value)).setText(this.getStatusText(CollectionsKt.listOf(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR})));
        // Listeners are replaced on each onStart call rather than stacked, since
        // setOnClickListener keeps one listener.
        item.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                PermissionsActivity.onCalendarClicked(PermissionsActivity.this, it);
            }
        });
        // API 29 is Android 10; the storage row is only hidden, so its cached view stays valid.
        if (Build.VERSION.SDK_INT >= 29) {
            // The storage entry is not shown from Android 10 on
            item = this.findCachedViewById(R.id.info_row_storage);
            ViewClickExt.hide(item);
        } else {
            item = this.findCachedViewById(R.id.info_row_storage);
            ((TextView) item.findViewById(R.id.info_row_title)).setText("允许福uu访问存储权限");
            ((TextView) item.findViewById(R.id.info_row_desc)).setText("授权后方可进行文件上传、下载等操作");
            ((TextView) item.findViewById(R.id.info_row_value)).setText(this.getStatusText(CollectionsKt.listOf(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})));
            item.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    PermissionsActivity.onStorageClicked(PermissionsActivity.this, it);
                }
            });
        }

        // Camera uses the single-permission helper, which wraps the name in a one-item list.
        item = this.findCachedViewById(R.id.info_row_camera);
        ((TextView) item.findViewById(R.id.info_row_title)).setText("允许福uu访问相机权限");
        ((TextView) item.findViewById(R.id.info_row_desc)).setText("授权后方可进行拍照操作");
        ((TextView) item.findViewById(R.id.info_row_value)).setText(this.getPermissionStatus(Manifest.permission.CAMERA));
        item.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                PermissionsActivity.onCameraClicked(PermissionsActivity.this, it);
            }
        });
    }

    // Looks a view up once and keeps it in the cache for later calls
    @Override
    public View findCachedViewById(int id) {
        // Cached rows persist across the repeated initView calls from onStart.
        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            // A missing id returns null without caching, and the callers in initView would then
            // fail on it.
            if (view == null) {
                return null;
            }

            this.viewCache.put(id, view);
        }

        return view;
    }

    public final String getPermissionStatus(String permission) {
        return this.getStatusText(CollectionsKt.listOf(permission));
    }

    /**
     * Shows allowed only when every listed permission is granted; otherwise it prompts to go to
     * settings.
     */
    public final String getStatusText(List<String> permissions) {
        return ActivityLauncher.hasPermissions(this, permissions) ? "已允许" : "去设置";
    }
}
