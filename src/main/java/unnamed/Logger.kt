package unnamed

import android.util.Log

object Logger {
    const val TAG = "campus_helper"

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun log(tag: String, msg: String) = d(tag, msg)

    /** Tagged with the class name of [obj]. */
    fun log(obj: Any, msg: String) = d(obj.javaClass.simpleName, msg)

    fun logFrom(obj: Any, msg: String) = log(obj, msg)
}

typealias LogUtils = Logger

fun logD(msg: String) = Logger.d(Logger.TAG, msg)

fun logDebug(msg: String) = logD(msg)

fun logError(tag: String, t: Throwable) {
    Log.e(tag, t.message, t)
}
