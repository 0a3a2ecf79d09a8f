/*
 * A WebView that configures itself when constructed and routes its callbacks to app-side handling.
 * Navigation stays in the view, downloads go to DownloadHandler, and ChromeClient shows JavaScript
 * alerts as app dialogs, drives an optional progress bar, copies page titles to the action bar and
 * serves file inputs through the system document picker. The hosting context must be an
 * AppCompatActivity, because the client casts it to Activity, AppCompatActivity and
 * ComponentActivity.
 */
package com.briletia.fzuhelper.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.briletia.fzuhelper.ui.dialog.view.DialogMode
import unnamed.DialogBuilder
import unnamed.gone
import unnamed.visible

@SuppressLint("SetJavaScriptEnabled")
class MyWebView(ctx: Context, attrs: AttributeSet) : WebView(ctx, attrs) {

    /**
     * Set by the owner. While it is null, progress updates are ignored.
     */
    var progressBar: ProgressBar? = null

    /**
     * WebChromeClient，处理弹窗、进度、标题与文件选择
     */
    inner class ChromeClient : WebChromeClient() {

        // 处理alert弹窗
        override fun onJsAlert(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
        ): Boolean {
            // Returning true below keeps the page's alert blocked until result is confirmed or
            // cancelled, so each dialog button resolves it.
            val activity = context as Activity
            DialogBuilder(activity)
                .mode(DialogMode.CENTER)
                .title("提示")
                .message(message)
                .onCancelClick {
                    result.cancel()
                    it.dismiss()
                }
                .onConfirmClick {
                    result.confirm()
                    it.dismiss()
                }
                .onConfirmDismiss {
                    result.confirm()
                }
                .build()
                .show()
            return true
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // At 100 the bar is hidden. Any lower value, such as 40, shows the bar and sets it to
            // that value.
            if (newProgress == 100) {
                progressBar?.gone()
            }else{
                progressBar?.visible()
                progressBar?.progress = newProgress
            }

        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            val activity = (context as AppCompatActivity)
            activity.supportActionBar?.title = title
        }

        private var filePathCallback: ValueCallback<Array<Uri>>? = null
        /**
         * This runs as a property initializer when init creates ChromeClient.
         * registerForActivityResult must be called before the activity reaches STARTED, so the
         * view has to be built during activity creation, for example by inflation in onCreate.
         */
        private val fileChooserLauncher = (context as ComponentActivity).registerForActivityResult(
            ActivityResultContracts.OpenMultipleDocuments()
        ) { uris ->
            filePathCallback?.onReceiveValue(uris?.toTypedArray())
        }

        // 使用系统选择器选择文件，未限定类型时允许任意类型
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // The latest callback is kept for the launcher's result, which arrives as a URI array.
            // When params are null, the page receives null at once.
            this.filePathCallback = filePathCallback
            fileChooserParams?.let {
                val mimeTypes = it.acceptTypes
                    .filter { mimeType -> mimeType.isNotEmpty() }
                    .toTypedArray()
                fileChooserLauncher.launch(mimeTypes.ifEmpty { arrayOf("*/*") })
            } ?: filePathCallback?.onReceiveValue(null)
            return true
        }
    }

    init {
        settings.run {
            // File access is off, and JavaScript and DOM storage are on. The wide viewport with
            // overview mode fits pages to the screen, and pinch zoom works without on-screen
            // controls.
            savePassword = false
            allowFileAccess = false
            javaScriptEnabled = true
            loadWithOverviewMode = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true //设定支持viewport
            domStorageEnabled = true //打开DOM storage API
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            loadWithOverviewMode = true //缩放到屏幕的大小
            allowFileAccess = false //禁止访问文件
        }
        webViewClient = UrlOverrideClient()
        webChromeClient = ChromeClient()
        setDownloadListener(DownloadHandler)
    }
}
