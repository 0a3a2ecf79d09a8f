/*
 * Shows the campus map web page in a WebView and lets only the map's own origin use geolocation.
 * On start it asks for fine location through Dexter, ignoring the answer, and at the same time
 * configures and loads the WebView. The chrome client checks each geolocation request against the
 * map URL's origin. It grants that origin access and, if GPS is off, offers to open location
 * settings. The view client switches a MultiStateView between loading, content and error as pages
 * load, and the back key steps through the WebView history before leaving.
 */
package com.briletia.fzuhelper.course.ui.newstudent.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.helper.west2ol.fzuhelper.R
import com.karumi.dexter.Dexter
import com.briletia.fzuhelper.ui.dialog.view.DialogMode
import com.briletia.fzuhelper.view.MultiStateView
import com.briletia.fzuhelper.view.MyWebView
import unnamed.BaseActivity
import unnamed.PromptDialogBuilder

class SchoolMapActivity : BaseActivity() {

    /**
     * Serves both as the page loaded at startup and as the only origin allowed geolocation; only
     * its scheme, host and port are used for that check.
     */
    private val mapUrl = "https://map.fzu.edu.cn/#/home"

    private fun isMapOrigin(origin: String?): Boolean {
        if (origin == null) return false
        val originUri = Uri.parse(origin)
        val mapUri = Uri.parse(mapUrl)
        return originUri.scheme.equals(mapUri.scheme, ignoreCase = true) &&
            originUri.host.equals(mapUri.host, ignoreCase = true) &&
            originUri.port == mapUri.port
    }

    /**
     * Built once on first use, so each later GPS check shows the same dialog instance. Confirming
     * opens the system location settings with request code 10 and then dismisses the dialog.
     */
    private val locationDialog by lazy {
        PromptDialogBuilder(this@SchoolMapActivity)
            .mode(DialogMode.CENTER)
            .title("\u63D0\u793A")
            .message("当前服务需要定位功能\n是否打开定位功能")
            .onConfirm {
                startActivityForResult(
                    Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    ),
                    10
                )
                it.dismiss()
            }
            .build()
    }

    /**
     * Only the GPS provider is checked, so network location being on still brings up the prompt;
     * it runs on every granted geolocation request because the grant is not retained.
     */
    private fun checkGpsAndPrompt() {
        val locationManager = applicationContext
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsOn =
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

        // GPS off: offer to open the location settings.
        if (!gpsOn) {
            locationDialog.show()
        }
    }

    /**
     * Dexter's check returns without waiting for the user, so the WebView starts loading while the
     * permission dialog may still be open.
     */
    override fun initView(savedInstanceState: Bundle?) {
        requestLocationPermission()
        setupWebView()
    }

    /**
     * The permission answer is ignored; the WebView's geolocation grant below is decided
     * separately by origin.
     */
    private fun requestLocationPermission() {
        Dexter.withContext(this)
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(EmptyPermissionListener())
            .check()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Guard is "> LOLLIPOP", so API 21 itself keeps the WebView default mixed-content mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            findViewById<MyWebView>(R.id.web_view_schoolMap).settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        val webSettings = findViewById<MyWebView>(R.id.web_view_schoolMap).settings
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.blockNetworkImage = false
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.builtInZoomControls = true
        webSettings.loadWithOverviewMode = true
        webSettings.loadsImagesAutomatically = true
        // Every load goes to the network instead of the cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.allowFileAccess = false
        webSettings.savePassword = false
        webSettings.setGeolocationEnabled(true)

        findViewById<MyWebView>(R.id.web_view_schoolMap).loadUrl(mapUrl)
        findViewById<MyWebView>(R.id.web_view_schoolMap).webChromeClient = object : WebChromeClient() {
            // retain=false limits each grant or refusal to this one request, so the WebView asks
            // again later and the GPS check repeats.
            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                if (isMapOrigin(origin)) {
                    checkGpsAndPrompt()
                    callback?.invoke(origin, true, false)
                } else {
                    callback?.invoke(origin, false, false)
                }
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }
        }
        // Each page start shows loading, each finish shows content and a reported error shows the
        // error state.
        findViewById<MyWebView>(R.id.web_view_schoolMap).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<MultiStateView>(R.id.multi_state_view).showContent()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                findViewById<MultiStateView>(R.id.multi_state_view).showLoading()
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                findViewById<MultiStateView>(R.id.multi_state_view).showError()
            }

            // Every link, including one to another host, is loaded again in this same WebView, and
            // returning true stops the default handling.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String
            ): Boolean {
                view?.loadUrl(url)
                return true
            }
        }
    }

    /**
     * Back first goes to the previous WebView page; the activity's own handling runs only when
     * there is no history left or for other keys.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (findViewById<MyWebView>(R.id.web_view_schoolMap).canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById<MyWebView>(R.id.web_view_schoolMap).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun layoutId(): Int {
        return R.layout.activity_school_map
    }

    override fun toolbarTitle(): String {
        return "福大地图"
    }
}
