package unnamed

import android.app.AppOpsManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Binder
import android.os.Build
import com.briletia.fzuhelper.MyApplication

/** Checks before asking the launcher to pin a widget. */
object WidgetPermissionHelper {
    /** MIUI's AppOps code of the "桌面快捷方式" permission. */
    private const val OP_INSTALL_SHORTCUT = 10017

    /** On Xiaomi's system a widget can only be pinned with the "桌面快捷方式" permission. */
    fun requiresShortcutPermission(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)

    fun hasShortcutPermission(ctx: Context): Boolean {
        val ops = ctx.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return try {
            // The overload taking an int op code is not in the public SDK, so it is looked up by
            // reflection.
            val check = AppOpsManager::class.java.getMethod(
                "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
            )
            // Outside an incoming binder call, getCallingUid is this app's own uid.
            check.invoke(ops, OP_INSTALL_SHORTCUT, Binder.getCallingUid(), ctx.packageName) == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            // Any failure, such as the method being absent, counts as allowed, so pinning is still
            // tried.
            true
        }
    }

    /** The launcher cannot pin widgets (the call exists from Android O). */
    fun isPinUnsupported(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                !AppWidgetManager.getInstance(MyApplication.instance).isRequestPinAppWidgetSupported
}
