package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppHelper {
    private const val FEEDBACK_GROUP_URL = "https://qm.qq.com/cgi-bin/qm/qr?k=feedback"

    fun checkUpdate(activity: Activity, manual: Boolean, callback: UpdateCallback?) =
        UpdateChecker.check(activity, manual, callback)

    /** Refreshes what the backend keeps per user: the cloud settings and the profile (birthday). */
    fun syncUserData(activity: Activity) {
        // Runs on AppScope so it outlives the activity. The activity argument is not used.
        AppScope.launch(Dispatchers.IO) {
            SettingsManager.instance.refresh()
            // A failed profile fetch is swallowed here, so it cannot end this coroutine.
            runCatching { UserRepository.refresh() }
        }
    }

    /** Opens the feedback QQ group in QQ. */
    fun joinFeedbackGroup(activity: Activity) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=" + Uri.encode(FEEDBACK_GROUP_URL))
        )
        // Without QQ, no app handles the mqqopensdkapi scheme and startActivity throws
        // ActivityNotFoundException.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort("未安装手机QQ或版本不支持")
        }
    }
}
