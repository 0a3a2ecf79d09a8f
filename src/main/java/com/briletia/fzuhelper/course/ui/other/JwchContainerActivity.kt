/*
 * Opens a page of the academic system in a WebView after logging in. launch() passes the url and
 * title as extras. initView configures the WebView, logs in through launchRequest and copies the
 * ASP.NET_SessionId cookie into the CookieManager for the jwch host. It then loads the url with
 * "{id}" replaced by the user id. The inner chrome client shows JS alerts as native dialogs and
 * drives the progress bar, back presses walk the page history, and onDestroy detaches the chrome
 * client and destroys the WebView.
 */
package com.briletia.fzuhelper.course.ui.other

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import com.helper.west2ol.fzuhelper.R
import com.briletia.fzuhelper.view.DetachableOnClickListener
import com.briletia.fzuhelper.view.MyWebView
import unnamed.ApiClient
import unnamed.BaseActivity
import unnamed.JwchSession
import unnamed.LoginService
import unnamed.ToastUtils
import unnamed.ViewUtils
import unnamed.launchRequest

class JwchContainerActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // Wide viewport together with overview mode starts wide pages zoomed out to fit; pinch
        // zoom works while the on-screen zoom buttons are hidden.
        findViewById<MyWebView>(R.id.webView).settings.apply {
            javaScriptEnabled = true
            loadWithOverviewMode = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
            domStorageEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            loadWithOverviewMode = true
            savePassword = false
            allowFileAccess = false
        }
        findViewById<MyWebView>(R.id.webView).webViewClient = DefaultWebViewClient()
        findViewById<MyWebView>(R.id.webView).webChromeClient = JsAlertChromeClient()

        // A missing extra becomes "", which fails startsWith("http"), so the jwch host itself is
        // loaded.
        val url: String = intent.getStringExtra("url") ?: ""
        // The login runs on the IO threads; the cookie setup and loadUrl run on the main thread.
        launchRequest(workThread = {
            val loggedIn = LoginService.shared.login()
            if (!loggedIn) {
                // A failed login only shows a toast; the cookie lookup below still runs and can
                // still load the page if a session cookie exists.
                ToastUtils.showToast("登录失败!")
            }
            val cookie =
                JwchSession.current.cookies().get("ASP.NET_SessionId")
            if (cookie != null) {
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                // The session cookie is set on the jwch host so the WebView's requests there carry
                // the logged-in session.
                cookieManager.setCookie(ApiClient.jwchHost(), cookie.toString())
                // Any URL starting with "http" (including "https") is used as is; others are
                // treated as paths on the academic system's host.
                if (url.startsWith("http")) {
                    findViewById<MyWebView>(R.id.webView).loadUrl(
                        url.replace(
                            "{id}",
                            JwchSession.current.userId()
                        )
                    )
                } else {
                    // The url is joined to the host before replacing, so "/a?id={id}" with user id
                    // 123 becomes jwchHost() + "/a?id=123".
                    findViewById<MyWebView>(R.id.webView).loadUrl(
                        (ApiClient.jwchHost() + url).replace(
                            "{id}",
                            JwchSession.current.userId()
                        )
                    )
                }
            } else {
                // With no session cookie nothing is loaded and the WebView stays empty.
                ToastUtils.showToast("登录失败!")
            }
        }, onError = { ToastUtils.showToast("登录失败!") })
    }

    /**
     * Walks back through the WebView history before the activity itself is closed.
     */
    override fun onBackPressed() {
        if (findViewById<MyWebView>(R.id.webView).canGoBack()) {
            findViewById<MyWebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The chrome client is an inner class holding the activity, so it is cleared before the
     * WebView is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<MyWebView>(R.id.webView).webChromeClient = null
        findViewById<MyWebView>(R.id.webView).destroy()
    }

    override fun toolbarTitle(): String {
        return intent.getStringExtra("title") ?: ""
    }

    override fun layoutId(): Int {
        return R.layout.activity_jwch_container
    }

    /**
     * A url that is empty or only whitespace is refused with a toast and nothing starts; title
     * defaults to "", the same value toolbarTitle falls back to.
     */
    companion object Launcher {
        fun launch(ctx: Context, url: String, title: String = "") {
            if (url.isBlank()) {
                ToastUtils.showToast("空网页地址")
            } else {
                ctx.startActivity(
                    Intent(ctx, JwchContainerActivity::class.java)
                        .putExtras(bundleOf("title" to title, "url" to url))
                )
            }
        }
    }

    inner class JsAlertChromeClient : WebChromeClient() {

        /**
         * Confirming the JsResult releases the page's waiting alert() call; the listener is
         * wrapped in DetachableOnClickListener together with the activity.
         */
        inner class ConfirmClickListener(private val result: JsResult) :
            DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                result.confirm()
            }
        }

        override fun onJsAlert(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
        ): Boolean {
            AlertDialog.Builder(this@JwchContainerActivity)
                .setTitle(R.string.dialog_title)
                .setMessage(message)
                .setPositiveButton(
                    "确定",
                    DetachableOnClickListener(
                        this@JwchContainerActivity,
                        ConfirmClickListener(result)
                    )
                )
                .setCancelable(false)
                .show()
            // Returning true means the alert is handled here; the dialog cannot be cancelled, so
            // the result is confirmed only through its button.
            return true
        }

        /**
         * At 100 the bar is hidden; any other value shows it and sets its progress, so 40 shows it
         * at 40.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
            if (newProgress == 100) {
                ViewUtils.hide(v = progressBar)
            } else {
                progressBar.run {
                    ViewUtils.show(v = this)
                    progress = newProgress
                }
            }
        }

    }
}
