package com.briletia.fzuhelper.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.briletia.fzuhelper.view.MyWebView
import com.helper.west2ol.fzuhelper.R
import unnamed.BaseActivity

/** In-app browser: loads the URL it is started with in a MyWebView; the bar shows the page's title. */
class BrowserActivity : BaseActivity() {

    /**
     * Looked up on every use, so nothing is held before the layout is set.
     */
    private val webView get() = findViewById<MyWebView>(R.id.browser_web_view)

    override fun getLayoutId(): Int = R.layout.activity_browser

    override fun initView(savedInstanceState: Bundle?) {
        webView.progressBar = findViewById(R.id.browser_progress)
        // A missing url extra loads an empty string.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun onBackPressed() {
        // Back walks the page history first and closes the screen only when there is none.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object {
        /**
         * Private, so start is the only way to pass the url.
         */
        private const val EXTRA_URL = "url"

        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, BrowserActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }
}
