/*
 * Lets the user pin one of two home-screen widgets and guides them through the launcher's pin
 * flow. A tap on either entry sends a request code to checkPermissionAndPin, which either shows a
 * dialog leading to the app details screen, opens a help page, or calls requestPinWidget. The same
 * code selects the widget provider, and onActivityResult retries pinning once the user returns
 * from the details screen. A receiver registered in initView shows a toast when the launcher fires
 * the success callback.
 */
package com.briletia.fzuhelper.course.ui.course

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.briletia.fzuhelper.R
import com.briletia.fzuhelper.course.databinding.ActivityCourseBinding
import com.briletia.fzuhelper.course.widget.NextClassWidgetProvider
import com.briletia.fzuhelper.course.widget.TableWidgetProvider
import com.briletia.fzuhelper.ui.BrowserActivity
import unnamed.ActivityLauncher
import unnamed.BaseBindingActivity
import unnamed.ToastUtil
import unnamed.WidgetPermissionHelper
import unnamed.clicks

class AddWidgetActivity : BaseBindingActivity<ActivityCourseBinding>(R.layout.activity_course) {
    /**
     * The request codes also act as widget selectors: requestPinWidget maps nextClassRequestCode
     * to the next-class provider and any other code to the table provider.
     */
    private val nextClassRequestCode = 72201
    private val tableRequestCode = 72202
    /**
     * Shared by the receiver filter in initView and the callback intent in requestPinWidget; the
     * two must match for the success toast to appear.
     */
    private val PIN_SUCCESS_ACTION = "ACTION_PIN_APP_WIDGET_SUCCESS"

    override fun initView(savedInstanceState: Bundle?) {
        val filter = IntentFilter(PIN_SUCCESS_ACTION)
        ContextCompat.registerReceiver(
            this,
            PinSuccessReceiver(),
            filter,
            Context.RECEIVER_EXPORTED,
        )

        binding.layoutNextclass.apply {
            text.setText("下节课上什么")
            root.clicks { checkPermissionAndPin(nextClassRequestCode) }
        }

        binding.layoutCoursetable.apply {
            text.setText("课程表")
            root.clicks { checkPermissionAndPin(tableRequestCode) }
        }

        binding.tvGuide.clicks { openHelpPage() }
    }

    override fun title(): String = "桌面小部件"

    private fun requestPinWidget(requestCode: Int) {
        val widgetProvider = if (requestCode == nextClassRequestCode) {
            ComponentName(this, NextClassWidgetProvider::class.java)
        } else {
            ComponentName(this, TableWidgetProvider::class.java)
        }

        // With request code 0 and FLAG_UPDATE_CURRENT, both widgets share one PendingIntent;
        // Android 12 and later require the explicit mutability flag.
        val successCallback = PendingIntent.getBroadcast(
            this,
            0,
            Intent().setAction(PIN_SUCCESS_ACTION),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val success = AppWidgetManager.getInstance(this)
            .requestPinAppWidget(widgetProvider, null, successCallback)

        // A false result means the launcher cannot pin widgets, so the help page is shown as a
        // manual fallback.
        if (!success) {
            openHelpPage()
        }
    }

    private fun checkPermissionAndPin(requestCode: Int) {
        // requestPinAppWidget exists only from API 26, so older devices go straight to the help
        // page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (WidgetPermissionHelper.requiresShortcutPermission() && !WidgetPermissionHelper.hasShortcutPermission(this)) {
                AlertDialog.Builder(this)
                    .setTitle("授权提醒")
                    .setMessage("创建桌面小部件需要您授予\"桌面快捷方式\"权限。\n\n请您在接下来的应用详情界面进入\"权限管理\"，找到该权限并修改为允许。")
                    .setPositiveButton("继续") { _, _ ->
                        ActivityLauncher.openAppDetailsForResult(this, packageName, requestCode)
                    }
                    .setNegativeButton("取消", null)
                    .show()
            } else if (WidgetPermissionHelper.isPinUnsupported()) {
                openHelpPage()
            } else {
                requestPinWidget(requestCode)
            }
        } else {
            openHelpPage()
        }
    }

    private fun openHelpPage() {
        BrowserActivity.start(this, "https://help.example/wiki/add-widget-guide")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the app details screen: pin the widget once the permission has been granted
        if (requestCode in arrayOf(nextClassRequestCode, tableRequestCode)) {
            // If the permission is still missing, nothing happens, and the user has to tap an
            // entry again.
            if (WidgetPermissionHelper.requiresShortcutPermission() && WidgetPermissionHelper.hasShortcutPermission(this)) {
                requestPinWidget(requestCode)
            }
        }
    }

    class PinSuccessReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            ToastUtil.show("添加小部件成功，请回到桌面查看")
        }
    }
}
