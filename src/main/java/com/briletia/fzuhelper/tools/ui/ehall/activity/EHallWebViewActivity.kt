/*
 * Shows an e-hall web page in a WebView, logs the user in automatically when the page is sent to
 * the CAS login, and lets the page's script pick, capture and upload images through a JavaScript
 * bridge. PageClient watches each page start: on a CAS login URL it runs EHallHelper.login, then
 * either goes back and reloads the target on the next page start, or loads the target directly and
 * clears history on the next history update. After every finished page the script read from assets
 * in initViews is evaluated again. JsBridge hands image requests to album or camera, which
 * compress the image, store its bytes in pendingImages under a counter key and report that key to
 * the page. uploadToServer later looks the bytes up by that key, posts them as multipart and
 * answers through window.uploadToServerCallback.
 */
package com.briletia.fzuhelper.tools.ui.ehall.activity

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.core.content.FileProvider

import com.helper.west2ol.fzuhelper.R
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.briletia.fzuhelper.tools.ui.ehall.EHallHelper
import com.briletia.fzuhelper.view.DetachableOnClickListener

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

import org.json.JSONArray
import org.json.JSONObject

import unnamed.ApiClient
import unnamed.BaseActivity
import unnamed.CoroutineLauncher
import unnamed.CoroutineUtils
import unnamed.ImageUtils
import unnamed.LogUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.ResultFragment
import unnamed.ToastUtils
import unnamed.UriUtils
import unnamed.UserStore
import unnamed.ViewUtils

/**
 * The "title" extra sets the page title, and the "url" extra is both the first page loaded and the
 * reload target after login when the login URL has no service parameter.
 */
class EHallWebViewActivity : BaseActivity() {
    /**
     * Both views are looked up on first use, so nothing may touch them before the layout from
     * getLayoutId is in place.
     */
    private val webView by lazy { findViewById<WebView>(R.id.webView) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar) }

    /**
     * 页面加载结束后执行脚本的空回调
     */
    private object EmptyPageCallback : ValueCallback<String> {
        /**
         * The three empty callbacks only discard what evaluateJavascript returns, because none of
         * the injected calls produce a value that this code reads.
         */
        override fun onReceiveValue(value: String?) {}
    }

    /**
     * 相册回调脚本的空回调
     */
    private object EmptyAlbumCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {}
    }

    /**
     * 拍照回调脚本的空回调
     */
    private object EmptyCameraCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {}
    }

    /**
     * 页面客户端
     */
    inner class PageClient : WebViewClient() {
        /**
         * 登录成功并返回后需要重新加载
         */
        private var reloadPending = false

        /**
         * 重新加载的url
         */
        private var reloadUrl = ""

        /**
         * 需要清除访问记录
         */
        private var clearHistoryPending = false

        /**
         * 加载对话框
         */
        private var loadingDialog: ProgressDialog? = null

        /**
         * 显示加载对话框
         */
        private fun showLoadingDialog() {
            // The dialog cannot be cancelled, so it stays up while login runs and is closed only
            // by taskComplete below.
            loadingDialog = ProgressDialog(this@EHallWebViewActivity).also {
                it.setMessage("登录中...")
                it.setCancelable(false)
                it.show()
            }
        }

        /**
         * 页面跳转事件
         * @return 是否拦截该次加载，true拦截，false不拦截
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Returning false lets the WebView follow every navigation itself, so each redirect,
            // including the one to the CAS login, reaches onPageStarted.
            return false
        }

        /**
         * 页面开始加载
         */
        override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
            // A page counts as the login page when its URL starts with the CAS login URL.
            if (url.startsWith(ApiClient.casLoginUrl())) {
                // The service parameter names the page to return to after login; for example
                // "...login?service=X" gives X, and a login URL without it falls back to the "url"
                // extra, or to "" if that extra is missing.
                reloadUrl = Uri.parse(url).getQueryParameter("service") ?: intent.getStringExtra("url").orEmpty()
                // With no stored account nothing happens here, and the login page stays on screen
                // for manual entry.
                if (UserStore.getAccount().isNotEmpty()) {
                    LogUtils.logFrom(this, "登陆中!")
                    // taskComplete closes the loading dialog whatever status login returns.
                    CoroutineLauncher.launch(
                        this@EHallWebViewActivity,
                        task = {
                            showLoadingDialog()
                            when (EHallHelper.login(UserStore.getAccount(), UserStore.getPassword())) {
                                EHallHelper.Status.LOGIN_SUCCESS -> {
                                    // If there is history, going back leaves the login page, and
                                    // reloadPending makes the next non-login page start load
                                    // reloadUrl again, now with the new session.
                                    if (view.canGoBack()) {
                                        view.goBack()
                                        reloadPending = true
                                    } else {
                                        // Without history the target is loaded directly, and the
                                        // history is cleared at the next update so that back does
                                        // not return to the login page.
                                        clearHistoryPending = true
                                        view.loadUrl(reloadUrl)
                                    }
                                }
                                // Failed statuses only show a toast, and the page stays on the
                                // login form.
                                EHallHelper.Status.LOGIN_PASSWORD_ERROR -> ToastUtils.show("密码错误!")
                                EHallHelper.Status.LOGIN_TOO_MANY -> ToastUtils.show("登录次数过多，请稍后再试")
                                EHallHelper.Status.LOGIN_ERROR -> ToastUtils.show("登录失败!")
                                else -> {
                                }
                            }
                        },
                        taskComplete = { loadingDialog?.dismiss() }
                    )
                }
            } else {
                // This runs on the page start caused by goBack; clearing the flag makes the reload
                // happen only once.
                if (reloadPending) {
                    webView.loadUrl(reloadUrl)
                    reloadPending = false
                }
            }
            super.onPageStarted(view, url, bitmap)
        }

        /**
         * 页面更新历史事件
         */
        override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
            // The flag is used up by the first history update after the direct load, which drops
            // the login page from history so onBackPressed finishes the activity instead of going
            // back to it.
            if (clearHistoryPending) {
                view.clearHistory()
                clearHistoryPending = false
            }
        }

        /**
         * 页面加载结束
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // A page's script state is reset on each navigation, so the bridge script is evaluated
            // again after every page, reloads included.
            webView.evaluateJavascript("javascript:$jsBridgeScript", EmptyPageCallback)
        }
    }

    /**
     * 浏览器客户端
     */
    inner class ChromeClient : WebChromeClient() {
        /**
         * Returning true means the alert is handled here. The page's script stays blocked until
         * the JsResult is confirmed, and the dialog cannot be cancelled, so the button is the only
         * way to release it.
         */
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            AlertDialog.Builder(this@EHallWebViewActivity)
                .setTitle(R.string.dialog_title)
                .setMessage(message)
                .setPositiveButton("确定", DetachableOnClickListener(this@EHallWebViewActivity, ConfirmClickListener(result)))
                .setCancelable(false).show()
            return true
        }
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            val loadingProgress = progressBar
            // Progress 100 hides the bar. Any lower value shows it with that value.
            if (newProgress == 100) {
                ViewUtils.gone(loadingProgress)
            } else {
                ViewUtils.visible(loadingProgress)
                loadingProgress.progress = newProgress
            }
        }

        /**
         * Confirms the pending alert when the button is pressed.
         */
        private inner class ConfirmClickListener(private val result: JsResult) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                result.confirm()
            }
        }

    }

    /**
     * js代码
     */
    private var jsBridgeScript = ""

    /**
     * 获取顶部标题
     */
    override fun getPageTitle(): String {
        // A missing "title" extra gives an empty title.
        return intent.getStringExtra("title") ?: ""
    }

    /**
     * 获取布局
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_ehall_web_view
    }

    /**
     * 初始化
     */
    override fun initViews(savedInstanceState: Bundle?) {
        initToolbar()
        webView.settings.also {
            //支持javascript
            it.javaScriptEnabled = true
            //是否使用预览模式加载界面
            it.loadWithOverviewMode = true
            //是否支持多窗口,一般对于js的window.open()
            it.javaScriptCanOpenWindowsAutomatically = true
            // 设置支持缩放
            it.setSupportZoom(true)
            // 显示网页缩放控件
            it.builtInZoomControls = true
            // Pinch zoom stays on, but the on-screen zoom buttons are hidden.
            it.displayZoomControls = false
            //是否使用wide viewport，这个很大可能会是的页面自适应手机屏幕
            it.useWideViewPort = true
            //开启 DOM 存储功能
            it.domStorageEnabled = true
            //设置布局方式 TEXT_AUTOSIZING:自动调整html格式，使之适合手机屏幕
            it.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            // 设置加载进来的页面自适应手机屏幕
            it.loadWithOverviewMode = true
            // 不保存密码
            it.savePassword = false
            // 禁止文件访问
            it.allowFileAccess = false
        }
        WebView.setWebContentsDebuggingEnabled(true)

        // Both clients are set before loadUrl so that the first page's events reach them.
        webView.webViewClient = PageClient()
        webView.webChromeClient = ChromeClient()
        //加载js
        val fis: InputStream = assets.open("EHallJsBridge.js")
        // The whole asset is read as UTF-8 and the stream is closed by use. It must be filled
        // before the first onPageFinished, which the loadUrl below triggers.
        jsBridgeScript = fis.use { String(it.readBytes(), Charsets.UTF_8) }
        // Pages reach JsBridge as window.JsInterface, and onDestroy removes it under the same
        // name.
        webView.addJavascriptInterface(JsBridge(), "JsInterface")
        // 加载网页
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    /**
     * WebView calls these methods on its own background thread, not the main thread, so any UI
     * work is posted with runOnUiThread.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun setTitleText(title: String?) {
            // A null title is ignored, and any other title becomes the subtitle, under the title
            // from getPageTitle.
            if (title == null) return
            runOnUiThread {
                supportActionBar?.subtitle = title
            }
        }

        @JavascriptInterface
        fun takePhoto() {
            // takePhoto opens the gallery picker and takeCamera opens the camera. Each ends by
            // calling back into the page with the stored image's key.
            runOnUiThread { album() }
        }

        @JavascriptInterface
        fun takeCamera() {
            runOnUiThread { camera() }
        }

        @JavascriptInterface
        fun preViewImages() {
        }

        /**
         * file is a key that an earlier takePhotoCallback or takeCameraCallback gave the page,
         * such as "0". config is a JSON object whose entries become extra form parts.
         */
        @JavascriptInterface
        fun uploadToServer(url: String, file: String, config: String) {

                // The checks in task throw instead of returning, so a host mismatch, config that
                // is not a JSON object, or a key with no stored bytes stops the upload before any
                // request is sent.
                CoroutineLauncher.launch(
                    this@EHallWebViewActivity,
                    task = {
                    // Photos go only to the e-hall's own host, not to any address a page names.
                    if (Uri.parse(url).host != Uri.parse(ApiClient.baseUrl(ApiClient.EHALL_URL)).host) throw Exception("error")
                    val configJson = JSONObject(config)
                    val configMap = hashMapOf<String, RequestBody>().also {
                        // Each value is read with getString, which turns non-string values into
                        // text; for example {"type":1} gives a part "type" with body "1".
                        configJson.keys().forEach { key ->
                            val value = configJson.getString(key)
                            // Parts are built without a media type; only the image part gets
                            // image/jpeg.
                            it[key] = value.toRequestBody()
                        }
            }
                    LogUtils.log("uploadToServer", configMap.toString())
                    val imgData =  pendingImages[file] ?: throw Exception("error")
                    val imgBody = imgData.toRequestBody(contentType = "image/jpeg".toMediaTypeOrNull())
                    val imgPart = MultipartBody.Part.createFormData("file", "image.jpg", imgBody)
                    // 上传在IO线程进行，回调页面在主线程进行
                    CoroutineUtils.withIO {
                    // The multipart image is sent under the field "file" as image.jpg, together
                    // with the config parts, to the page-supplied URL on the e-hall host.
                    val response = ApiClient.getEHallService().uploadImage(
                        url,
                        imgPart,
                        configMap
                    )
                    // The page always gets a one-element array: a 200 reply gives
                    // [{"code":200,"response":"..."}], and a 500 reply gives [{"code":500}] with
                    // no response text.
                    val jsonArray = JSONArray()
                    val resultMap = JSONObject().apply {
                        put("code", response.code())
                        if (response.isSuccessful) {
                            // The body is read once here, and only for successful replies.
                            val responseString = response.body()!!.string()
                            put("response", responseString)
                            LogUtils.log("uploadToServer", responseString)
                        }
                    }
                    jsonArray.put(resultMap)
                    CoroutineUtils.withMain {
                        // The JSONArray's text is a valid JavaScript literal, so it is placed
                        // directly as the callback's argument.
                        val callbackUrl = "javascript:window.uploadToServerCallback(${jsonArray})"
                        LogUtils.log("uploadToServer", callbackUrl)
                        webView.evaluateJavascript(callbackUrl,object : ValueCallback<String> {
                            override fun onReceiveValue(value: String?) {

                            }
                        })
                    }
                    }
                    },
                    // A failed upload still answers the page, with code -1.
                    taskError = {
                        webView.evaluateJavascript("javascript:window.uploadToServerCallback(${JSONArray().put(JSONObject().put("code", -1))})", null)
                    },
                    taskComplete = { }
                )
        }

    }

    override fun onBackPressed() {
        // Back moves through web history first and closes the activity only when there is nothing
        // left to go back to.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The chrome client and the bridge are detached before destroy, so no page callback or
        // bridge call reaches the activity while the WebView is being torn down.
        webView.apply {
            this.webChromeClient = null
            removeJavascriptInterface("JsInterface")
            destroy()
        }
    }

    /**
     * Gallery and camera share this counter, so their keys "0", "1", … never repeat within one
     * activity.
     */
    private var photoIndex = 0

    /**
     * Entries are only added and read here, so a key can be uploaded any number of times while the
     * activity lives.
     */
    private val pendingImages = HashMap<String, ByteArray>()

    private  fun album() {
        // Android 13 and later ask for READ_MEDIA_IMAGES, and earlier versions ask for
        // READ_EXTERNAL_STORAGE.
        Dexter.withContext(this).withPermission(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    val pickIntent = Intent(Intent.ACTION_PICK)
                    pickIntent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    val fm = supportFragmentManager
                    val fragment = ResultFragment()
                    // The headless ResultFragment starts the picker and receives its result. It is
                    // removed after any result, whether the pick succeeded or was cancelled.
                    fragment.startForResult(pickIntent) { resultCode, data ->
                            if (resultCode == RESULT_OK) {
                                // The picked content URI is turned into a file path, because
                                // compressImage reads from a path; when this gives null, only a
                                // toast is shown.
                                val imgPath = UriUtils.getPath(this@EHallWebViewActivity, data?.data!!)
                                if (imgPath != null) {
                                    val imgData = compressImage(imgPath)
                                    pendingImages[photoIndex.toString()] = imgData
                                    photoIndex += 1
                                    // For the first image, the bytes are stored under "0",
                                    // photoIndex becomes 1, and the page receives
                                    // {'url':'0','size':n}. That "0" is the file argument it later
                                    // passes to uploadToServer.
                                    val url = "javascript:window.takePhotoCallback({'url':'${photoIndex-1}','size':${imgData.size}})"
                                    LogUtils.log("uploadToServer", url)
                                    webView.evaluateJavascript(url,EmptyAlbumCallback)
                                } else {
                                    ToastUtils.show("获取图片失败！！")
                                }
                            }
                            fm.beginTransaction().remove(fragment).commit()
                        }
                    // The fragment has to be added before it can deliver the result that the
                    // callback above handles.
                    fm.beginTransaction().add(fragment, ResultFragment::class.java.simpleName).commit()
                }

                // On denial the page gets no callback at all.
                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                }

                override fun onPermissionRationaleShouldBeShown(
                    request: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    // No rationale is shown; the request simply continues.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    private  fun camera() {
        Dexter.withContext(this).withPermission(Manifest.permission.CAMERA)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    // Every capture reuses one fixed file in the external cache, recreated here.
                    // Earlier captures are not lost, because their bytes were already copied into
                    // pendingImages.
                    val imageFile = File(externalCacheDir, "output_image.jpg").also {
                        try {
                            if (it.exists()) {
                                it.delete()
                            }
                            it.createNewFile()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    val imageUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Uri.fromFile(imageFile)
                    } else {
                        FileProvider.getUriForFile(
                            this@EHallWebViewActivity,
                            "com.helper.west2ol.fzuhelper.fileProvider",
                            imageFile
                        )
                    }
                    val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                    val fm = supportFragmentManager
                    val fragment = ResultFragment()
                    fragment.startForResult(captureIntent) { resultCode, data ->
                            if (resultCode == RESULT_OK) {
                                // The camera writes to the EXTRA_OUTPUT file, so the result intent
                                // is ignored and the file is read instead; a cancelled capture
                                // sends nothing to the page.
                                val imgPath = imageFile.absolutePath
                                val imgData = compressImage(imgPath)
                                pendingImages[photoIndex.toString()] = imgData
                                photoIndex += 1
                                val url = "javascript:window.takeCameraCallback({'url':'${photoIndex-1}','size':${imgData.size}})"
                                LogUtils.log("uploadToServer", url)
                                webView.evaluateJavascript(url,EmptyCameraCallback)
                            }
                            fm.beginTransaction().remove(fragment).commit()
                        }
                    fm.beginTransaction().add(fragment, ResultFragment::class.java.simpleName).commit()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                }

                override fun onPermissionRationaleShouldBeShown(
                    request: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Decodes the file, rotates it by the degree from ImageUtils.getRotationDegree, shrinks it so
     * its shorter side is at most 1080 px, and returns the result as JPEG bytes.
     */
    private fun compressImage(imgPath: String): ByteArray {
        val bitmap = FileInputStream(imgPath).use { BitmapFactory.decodeStream(it) }
        val degree = ImageUtils.getRotationDegree(imgPath)
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        // The shorter side decides the scale; for example 3000×4000 gives 1080/3000 = 0.36, which
        // produces 1080×1440, while a 720×1280 image keeps scale 1.
        val qualityWidth =
            if (bitmap.width > bitmap.height) bitmap.height else bitmap.width
        var scale = 1.0f
        if (qualityWidth > 1080) {
            scale = 1080 / qualityWidth.toFloat()
        }
        matrix.postScale(scale, scale)
        // Rotation and scaling are applied in a single createBitmap pass, with filtering turned on
        // for smoother resampling.
        val compressedBitmap = Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, matrix,
            true
        )
        val output = ByteArrayOutputStream()
        // Quality 100 keeps JPEG detail, so the size drops only through the scaling above.
        compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
        return output.toByteArray()
    }
}
