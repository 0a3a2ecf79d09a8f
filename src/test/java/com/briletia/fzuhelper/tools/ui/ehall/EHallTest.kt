package com.briletia.fzuhelper.tools.ui.ehall

import com.briletia.fzuhelper.main.module.common.StartSteps.waitFor
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.EditText
import com.briletia.fzuhelper.tools.ui.ehall.activity.EHallLoginActivity
import com.briletia.fzuhelper.tools.ui.ehall.activity.EHallWebViewActivity
import com.briletia.fzuhelper.view.DownloadHandler
import com.helper.west2ol.fzuhelper.R
import com.karumi.dexter.DexterActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.EHallHandlers
import stubs.server.StandInServer
import unnamed.ApiClient
import unnamed.UserPrefs

/** The unified-auth login, the e-hall's pages with the app's bridge, and saving a page's image. */
@RunWith(RobolectricTestRunner::class)
class EHallTest {
    /** The sample account of stubs/server/data.json. */
    private val ACCOUNT = "102300101"
    /**
     * The sample account's password; any other is refused with "密码错误!".
     */
    private val PASSWORD = "Fzu#2023jw"
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so it follows the override set in start() rather than the value when the class was
     * built.
     */
    private val hall get() = ApiClient.baseUrl(ApiClient.EHALL_URL)

    @Before
    fun start() {
        ApiClient.baseUrlOverride = StandInServer.start()
    }

    @After
    fun stop() {
        StandInServer.stop()
        // Cleared so nothing after this test keeps the stopped server's address.
        ApiClient.baseUrlOverride = null
    }


    private fun login(fromLogout: Boolean = false) = Robolectric.buildActivity(
        EHallLoginActivity::class.java, Intent(app, EHallLoginActivity::class.java).putExtra("isFromLogout", fromLogout)
    ).setup().get()

    private fun EHallLoginActivity.logIn(password: String) {
        findViewById<EditText>(R.id.gw).setText(ACCOUNT)
        findViewById<EditText>(R.id.h6).setText(password)
        findViewById<View>(R.id.cv).performClick()
    }

    private fun page(url: String) = Robolectric.buildActivity(
        EHallWebViewActivity::class.java, Intent(app, EHallWebViewActivity::class.java).putExtra("url", url)
    ).setup().get()

    @Test
    fun loginRefusesAWrongPasswordThenLogsInAndCloses() {
        val screen = login()
        screen.logIn("Wrong#2023")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "密码错误!" })
        assertFalse(screen.isFinishing)
        screen.logIn(PASSWORD)
        assertTrue(waitFor { screen.isFinishing })
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast())
        // Both are saved, and later login screens prefill from them.
        assertEquals(ACCOUNT to PASSWORD, UserPrefs.getSavedUsername() to UserPrefs.getSavedPassword())
        // The saved account logs in by itself, unless the screen comes from a logout
        val afterLogout = login(fromLogout = true)
        // After a logout the saved account is only prefilled, not logged in.
        assertEquals(ACCOUNT, afterLogout.findViewById<EditText>(R.id.gw).text.toString())
        val auto = login()
        assertTrue(waitFor { auto.isFinishing })
        // Checked after the second screen closed itself, so its auto login did not close this one.
        assertFalse(afterLogout.isFinishing)
    }

    @Test
    fun pageHasTheSessionCookieAndTheBridgeAndAnUploadReachesTheServer() {
        // Logging in first puts the session cookie in CookieManager before the page opens.
        assertEquals(EHallHelper.Status.LOGIN_SUCCESS, runBlocking { EHallHelper.login(ACCOUNT, PASSWORD) })
        val url = hall + "ehall/photo"
        val screen = page(url)
        val webView = screen.findViewById<WebView>(R.id.webView)
        val web = shadowOf(webView)
        assertEquals(url, web.lastLoadedUrl)
        val cookie = CookieManager.getInstance().getCookie(url)
        // Redirects are not followed, so a missing session would show as a redirect and not a 200.
        val reply = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(url).header("Cookie", cookie).build()).execute()
        assertEquals(200, reply.code)
        assertTrue(reply.body!!.string().contains("EHallBridge.upload"))

        // The shadow WebView runs no page, so the page-finished hook is called by hand; it injects
        // the bridge script.
        web.webViewClient.onPageFinished(webView, url)
        assertTrue(web.lastEvaluatedJavascript.startsWith("javascript:/*"))
        assertTrue(web.lastEvaluatedJavascript.contains("window.EHallBridge = {"))

        // The page takes a picture from the gallery...
        val picture = File.createTempFile("photo", ".png").apply {
            outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Dexter's check passes with the permission granted, but its own screen must still be
        // created before the gallery is started.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val bridge = web.getJavascriptInterface("JsInterface") as EHallWebViewActivity.JsBridge
        bridge.takePhoto()
        shadowOf(Looper.getMainLooper()).idle()
        Robolectric.buildActivity(DexterActivity::class.java, shadowOf(screen).nextStartedActivity).create()
        shadowOf(Looper.getMainLooper()).idle()
        val gallery = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, gallery.intent.action)
        // The screen waits through its activity-result registry, so the result is dispatched
        // there.
        screen.activityResultRegistry.dispatchResult(gallery.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        shadowOf(Looper.getMainLooper()).idle()
        // The page is told key '0' and the picture's byte size; the size is kept to match against
        // the upload.
        val size = Regex("takePhotoCallback\\(\\{'url':'0','size':(\\d+)\\}\\)").find(web.lastEvaluatedJavascript)!!.groupValues[1]

        // ...and uploads it; the stand-in's answer comes back to the page
        bridge.uploadToServer(hall + "ehall/upload", "0", """{"type":"photo"}""")
        val callback = "javascript:window.uploadToServerCallback("
        assertTrue(waitFor { web.lastEvaluatedJavascript.startsWith(callback) })
        val answer = JSONArray(web.lastEvaluatedJavascript.removePrefix(callback).removeSuffix(")")).getJSONObject(0)
        assertEquals(200, answer.getInt("code"))
        assertEquals("上传成功", JSONObject(answer.getString("response")).getString("message"))
        val stored = EHallHandlers.uploads.single()
        assertEquals(listOf(ACCOUNT, "photo", size), listOf(stored.account, stored.fields["type"], stored.bytes.size.toString()))

        // A host other than the e-hall's, or a picture the app does not hold: nothing is sent and the page is told
        for ((target, key) in listOf(hall.replace("127.0.0.1", "localhost") to "0", hall to "9")) {
            // Clears the last script, so the wait sees this pass's callback and not the previous
            // one.
            webView.evaluateJavascript("", null)
            bridge.uploadToServer(target + "ehall/upload", key, """{"type":"photo"}""")
            assertTrue(waitFor { web.lastEvaluatedJavascript == callback + """[{"code":-1}])""" })
        }
        // Still only the first upload: neither refused call sent anything.
        assertEquals(1, EHallHandlers.uploads.size)
    }

    @Test
    fun aPageThatGoesToTheLoginLogsInSilentlyAndOpensTheWantedPage() {
        UserPrefs.saveUsername(ACCOUNT)
        UserPrefs.savePassword(PASSWORD)
        val webView = page(hall).findViewById<WebView>(R.id.webView)
        val wanted = hall + "ehall/photo"
        // The wanted page goes URL-encoded into the service parameter of the login address.
        val loginUrl = ApiClient.casLoginUrl() + "?service=" + URLEncoder.encode(wanted, "UTF-8")
        shadowOf(webView).webViewClient.onPageStarted(webView, loginUrl, null)
        assertTrue(waitFor { shadowOf(webView).lastLoadedUrl == wanted })
        // The silent login leaves a TGT- ticket in the session cookie for the wanted page.
        assertTrue(CookieManager.getInstance().getCookie(wanted).contains(EHallHandlers.COOKIE + "=TGT-"))
    }

    @Test
    fun aDataImageIsSavedToTheGallery() {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // The gallery's new entry (the first insert of the run) takes the file
        val file = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), file)
        // The image is carried in the data URL itself, so the other arguments are empty and the
        // length is 0.
        DownloadHandler.onDownloadStart("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP), "", "", "image/png", 0)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" })
        val saved = shadowOf(app.contentResolver).insertStatements.single { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI }
        assertEquals("image/png", saved.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        assertTrue(file.size() > 0)
    }
}
