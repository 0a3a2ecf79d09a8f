/*
 * Keeps navigation in place: shouldOverrideUrlLoading returns false, so the WebView loads every
 * requested link itself.
 */
package com.briletia.fzuhelper.view

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewClient的重写类
 * 所有链接都交给WebView自己加载
 */
class UrlOverrideClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) = false
}
