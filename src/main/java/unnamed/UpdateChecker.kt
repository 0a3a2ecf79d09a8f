package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.briletia.fzuhelper.main.model.network.dto.w2.VersionBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

interface UpdateCallback {
    fun onError(e: Throwable)
    fun onLatest()
    fun onNewVersion()
}

object UpdateChecker {
    /**
     * Asks the backend for the latest version (the beta one for members of the beta plan) and
     * compares its code with the installed one. A newer version shows the update dialog with its
     * features; everything else goes only to [callback]. [manual] is true for a user's check and
     * false for the silent one at start (without callback), which the dialog does not tell apart.
     */
    @JvmStatic
    fun check(activity: Activity, manual: Boolean, callback: UpdateCallback?) {
        AppScope.launch {
            val installed = installedVersionCode(activity)
            val latest = runCatching {
                withContext(Dispatchers.IO) {
                    val result = ApiClient.backendApi().version(installed, AppSettings.isBeta())
                    // A response without data fails with the server's message and reaches onError.
                    result.data ?: throw IllegalStateException(result.msg)
                }
            }.getOrElse {
                callback?.onError(it)
                return@launch
            }
            // An unparsable code counts as 0 and is never newer. With 120 installed, "121" shows
            // the dialog.
            if ((latest.code.toLongOrNull() ?: 0L) <= installed) {
                callback?.onLatest()
                return@launch
            }
            // onNewVersion fires even when the dialog is then skipped.
            callback?.onNewVersion()
            // Skips the dialog for an activity that finished while the request ran.
            if (!activity.isFinishing) showDialog(activity, latest)
        }
    }

    private fun showDialog(activity: Activity, latest: VersionBean) {
        AlertDialog.Builder(activity)
            .setTitle("发现新版本 ${latest.version}")
            .setMessage(latest.feature)
            .setPositiveButton("更新") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(latest.url)))
            }
            .setNegativeButton("以后再说", null)
            .show()
    }
}
