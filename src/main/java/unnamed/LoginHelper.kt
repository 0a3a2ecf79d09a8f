package unnamed

import android.content.Context
import android.content.Intent
import android.webkit.CookieManager
import com.briletia.fzuhelper.main.module.user.activity.LoginActivity

object LoginHelper {
    /**
     * Logs out: clears the login state and the passwords (the e-hall's account too), the sessions
     * (HTTP and WebView cookies) and this account's grade push subscriptions, then opens the login
     * screen as a new task.
     */
    fun logout(context: Context) {
        PushManager.cancel(AppSettings.gradePushItems)
        AppSettings.gradePushItems = emptyList()
        AppSettings.setLoginState(false)
        AppSettings.setPassword("")
        AppSettings.setSavedPassword("")
        AppSettings.setEhallAccount("")
        AppSettings.setEhallPassword("")
        ApiClient.cookieJar.clear()
        JwchSession.current.setUserId("")
        CookieManager.getInstance().removeAllCookies(null)
        context.startActivity(
            Intent(context, LoginActivity::class.java)
                .putExtra("isFromLogout", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }
}
