package unnamed

import android.app.Activity

object ActivityUtils {
    /** Counts [key] in the app's usage statistics. */
    fun record(activity: Activity, key: String) = Analytics.onEvent(key)
}
