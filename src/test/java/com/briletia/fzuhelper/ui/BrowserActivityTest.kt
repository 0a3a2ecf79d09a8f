package com.briletia.fzuhelper.ui

import android.app.Activity
import android.webkit.WebView
import com.briletia.fzuhelper.view.MyWebView
import com.helper.west2ol.fzuhelper.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowserActivityTest {

    @Test
    fun startedWithAnUrlLoadsItInItsWebView() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The intent is only recorded by the caller and is built into the browser below.
        BrowserActivity.start(caller, "http://127.0.0.1/agreement.html")
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, intent.component!!.className)

        val browser = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        // Held as a WebView so shadowOf gives the WebView shadow that records loaded URLs.
        val webView: WebView = browser.findViewById<MyWebView>(R.id.browser_web_view)
        assertEquals("http://127.0.0.1/agreement.html", shadowOf(webView).lastLoadedUrl)
    }
}
