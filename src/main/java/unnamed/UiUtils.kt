package unnamed

import android.app.Activity

object UiUtils {
    /**
     * Rounded half up to whole pixels, as ScreenUtils.dp does.
     */
    fun dp2px(value: Int): Int = ScreenUtils.dp(value)

    /** Dark status-bar text is the "light status bar" appearance. */
    fun setStatusBarDarkText(activity: Activity, dark: Boolean) = StatusBarUtils.setLightStatusBar(activity, dark)
}
