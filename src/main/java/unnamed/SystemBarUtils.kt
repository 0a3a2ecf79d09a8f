package unnamed

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat

/** Hides ([full]) or shows the status bar; when hidden, the content may also use a display cutout (API 28+). */
fun setFullScreen(window: Window, full: Boolean) {
    if (full) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The cutout mode exists only from API 28. Reassigning attributes makes the window apply
        // the change.
        if (Build.VERSION.SDK_INT >= 28) {
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    } else {
        // Showing the bar again leaves the cutout mode as it was set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}

object StatusBarUtils {
    /** Light status bar = dark icons and text. */
    fun setLightStatusBar(activity: Activity, light: Boolean) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = light
    }

    fun setLightMode(activity: Activity, light: Boolean) = setLightStatusBar(activity, light)

    fun setTransparent(activity: Activity) {
        // The status-bar colour is drawn only while the window draws system-bar backgrounds.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}

object SystemBarUtils {
    /** The content is laid out behind the system bars. */
    fun setImmersive(activity: Activity) = WindowCompat.setDecorFitsSystemWindows(activity.window, false)

    /** [light] gives dark navigation-bar icons; a non-null [color] colours the bar. */
    fun setNavigationBar(activity: Activity, light: Boolean, color: Int?) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightNavigationBars = light
        if (color != null) activity.window.navigationBarColor = color
    }
}
