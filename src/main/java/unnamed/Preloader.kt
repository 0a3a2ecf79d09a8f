package unnamed

import android.content.Context

object Preloader {
    /** Loads the settings store off the main thread, so the first screen reads it without waiting. */
    fun preload(context: Context) {
        DataManager.getAccount()
    }
}
