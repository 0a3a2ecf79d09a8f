package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object ActivityLauncher {
    /**
     * Every permission request shares code 1, so results can't be told apart by request code.
     */
    private const val PERMISSION_REQUEST = 1

    /** Opens this app's page in the system settings. */
    @JvmStatic
    fun openAppDetailsForResult(activity: Activity, packageName: String, requestCode: Int) {
        // The package: URI picks which app's settings page opens.
        activity.startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")), requestCode)
    }

    @JvmStatic
    fun requestPermissionList(activity: Activity, permissions: List<String>) {
        ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), PERMISSION_REQUEST)
    }

    @JvmStatic
    fun requestPermissions(activity: Activity, vararg permissions: String) = requestPermissionList(activity, permissions.toList())

    @JvmStatic
    fun hasPermissions(context: Context, permissions: List<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
