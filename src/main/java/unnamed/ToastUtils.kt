package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.briletia.fzuhelper.MyApplication

/**
 * Toasts from any thread: off the main thread the toast is posted to it. The forms without a
 * Context use the application; the styled names (success, info, warning, error, loading) are plain
 * toasts.
 */
object ToastUtils {
    fun show(context: Context, msg: String, duration: Int = Toast.LENGTH_SHORT) {
        // The application context keeps a posted toast from holding the caller's activity.
        val app = context.applicationContext
        // A toast needs a Looper thread, so calls from other threads are handed to the main one.
        if (Looper.myLooper() == Looper.getMainLooper()) Toast.makeText(app, msg, duration).show()
        else Handler(Looper.getMainLooper()).post { Toast.makeText(app, msg, duration).show() }
    }

    /**
     * The forms without a Context rely on MyApplication.instance being set.
     */
    fun show(msg: String) = show(MyApplication.instance, msg)
    fun showShort(msg: String) = show(msg)
    fun showLong(msg: String) = show(MyApplication.instance, msg, Toast.LENGTH_LONG)
    fun showToast(msg: String) = show(msg)
    fun toastGlobal(msg: String) = show(msg)
    fun toast(context: Context, msg: String) = show(context, msg)
    fun toastLong(context: Context, msg: String) = show(context, msg, Toast.LENGTH_LONG)
    fun showSuccess(msg: String) = show(msg)
    fun showSuccess(context: Context, msg: String) = show(context, msg)
    fun showInfo(msg: String) = show(msg)
    fun showInfo(context: Context, msg: String) = show(context, msg)
    fun showWarning(msg: String) = show(msg)
    fun showWarning(context: Context, msg: String) = show(context, msg)
    fun showError(msg: String) = show(msg)
    fun showLoading(context: Context, msg: String) = show(context, msg)
}

typealias ToastUtil = ToastUtils

/**
 * The top-level forms are all plain short toasts.
 */
fun show(msg: String) = ToastUtils.show(msg)
fun showToast(msg: String) = ToastUtils.show(msg)
fun showSuccessToast(msg: String) = ToastUtils.show(msg)
fun showWarningToast(msg: String) = ToastUtils.show(msg)
fun showError(msg: String) = ToastUtils.show(msg)
