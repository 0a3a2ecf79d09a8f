/*
 * Returning false lets the WebView load every requested navigation itself instead of handing it
 * elsewhere.
 */
package com.briletia.fzuhelper.course.ui.other

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class DefaultWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        return false
    }
}
