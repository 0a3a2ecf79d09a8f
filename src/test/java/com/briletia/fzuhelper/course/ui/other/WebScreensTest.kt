package com.briletia.fzuhelper.course.ui.other

import com.briletia.fzuhelper.main.module.common.StartSteps.waitFor
import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import com.briletia.fzuhelper.course.ui.newstudent.activity.EmptyPermissionListener
import com.briletia.fzuhelper.course.ui.newstudent.activity.SchoolMapActivity
import com.briletia.fzuhelper.view.MyWebView
import com.helper.west2ol.fzuhelper.R
import com.karumi.dexter.PermissionToken
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import unnamed.ApiClient
import unnamed.AppSettings
import unnamed.JwchSession

/** JwchContainerActivity on the stand-in's pages, and the campus map. */
@RunWith(RobolectricTestRunner::class)
class WebScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Stops the server and resets the override so later tests use the default base URL.
     */
    @After
    fun stop() {
        StandInServer.stop()
        ApiClient.baseUrlOverride = null
    }


    @Test
    fun jwchPageLoadsWithTheSessionCookieAndTheUserId() {
        ApiClient.baseUrlOverride = StandInServer.start()
        AppSettings.setAccount("102300101")
        AppSettings.setPassword("Fzu#2023jw")
        AppSettings.setLoginSystem(1)
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        // {id} is replaced with the session's user id, as the check against lastLoadedUrl below
        // shows.
        JwchContainerActivity.launch(opener, "/jwch/page/home?id={id}", "教务处")
        val intent = shadowOf(opener).nextStartedActivity
        val activity = Robolectric.buildActivity(JwchContainerActivity::class.java, intent).setup().get()
        val web = shadowOf(activity.findViewById<MyWebView>(R.id.webView))
        // The page loads asynchronously after the session is set up.
        assertTrue(waitFor { web.lastLoadedUrl != null })

        val id = JwchSession.current.userId()
        assertTrue(id.isNotEmpty())
        assertEquals(ApiClient.jwchHost() + "/jwch/page/home?id=" + id, web.lastLoadedUrl)
        val session = JwchSession.current.cookies().getValue(StandInServer.SESSION_COOKIE).value
        // The session cookie has to be in the WebView's CookieManager for the jwch host, or the
        // page would load without the session.
        assertTrue(CookieManager.getInstance().getCookie(ApiClient.jwchHost()).contains("${StandInServer.SESSION_COOKIE}=$session"))
        assertEquals("教务处", activity.title)
        // That session and id open the stand-in's page
        val page = ApiClient.client.newCall(Request.Builder().url(web.lastLoadedUrl).build()).execute()
        assertEquals(200, page.code)
        assertTrue(page.body!!.string().contains("欢迎"))
    }

    @Test
    fun mapLoadsAfterThePermissionAnswerAndShowsItsStates() {
        // Granted in advance, so the map loads without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = Robolectric.buildActivity(SchoolMapActivity::class.java).setup().get()
        // Runs the load that follows the permission answer.
        shadowOf(Looper.getMainLooper()).idle()
        val webView = activity.findViewById<MyWebView>(R.id.web_view_schoolMap)
        assertEquals("https://map.fzu.edu.cn/#/home", shadowOf(webView).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)

        val client = shadowOf(webView).webViewClient
        // The client's callbacks are called directly: the view is hidden while a page loads and
        // shown once it has finished.
        client.onPageStarted(webView, "https://map.fzu.edu.cn/#/home", null)
        assertEquals(View.INVISIBLE, webView.visibility)
        client.onPageFinished(webView, "https://map.fzu.edu.cn/#/home")
        assertEquals(View.VISIBLE, webView.visibility)
    }

    @Test
    fun aRationaleContinuesThePermissionRequest() {
        var continued = false
        val token = object : PermissionToken {
            override fun continuePermissionRequest() { continued = true }
            override fun cancelPermissionRequest() {}
        }
        // Dexter waits until the token is continued or cancelled; this listener has to continue
        // it, or the request would never finish.
        EmptyPermissionListener().onPermissionRationaleShouldBeShown(
            com.karumi.dexter.listener.PermissionRequest(Manifest.permission.ACCESS_FINE_LOCATION), token
        )
        assertTrue(continued)
    }
}
