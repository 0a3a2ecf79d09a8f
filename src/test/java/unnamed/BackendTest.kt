package unnamed

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.briletia.fzuhelper.main.model.bean.ImageBean
import com.briletia.fzuhelper.main.model.bean.WeeklyDataBean
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class BackendTest {
    private val account = "102300101"

    @Before
    fun startServer() {
        ApiClient.baseUrlOverride = StandInServer.start()
        AppSettings.setAccount(account)
    }

    @After
    fun stopServer() {
        StandInServer.stop()
        ApiClient.baseUrlOverride = null
    }

    /** Runs the main looper until [job] is done (the clients call back on the main thread). */
    private fun await(job: Job) {
        // Ten-second deadline; the sleep lets the clients' threads progress between passes of the
        // looper.
        val end = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Fails with "timed out" rather than letting later asserts read results that never
        // arrived.
        assertTrue("timed out", job.isCompleted)
    }

    /** The data of a stand-in reply, read as the app never does (what the server recorded). */
    private fun serverData(path: String): JsonObject {
        val request = Request.Builder().url(ApiClient.baseUrl(ApiClient.BACKEND_URL) + path).build()
        // Uses the app's client but reads the reply directly, to see what the server recorded.
        val body = ApiClient.client.newCall(request).execute().use { it.body!!.string() }
        return JsonParser.parseString(body).asJsonObject.getAsJsonObject("data")
    }

    @Test
    fun splashOfPlaceOneAndBannersAreServedWithTheirPictures() {
        var splash: List<ImageBean>? = null
        var banners: List<ImageBean>? = null
        await(SplashRepository.loadSplash(1) { splash = it })
        await(BannerRepository.loadBanners { banners = it })
        // Place 1 has one picture for today (the other one has expired); the toolbox has three banners
        assertEquals(listOf(101), splash!!.map { it.id })
        assertEquals(listOf(201, 202, 203), banners!!.map { it.id })
        val png = ApiClient.client.newCall(Request.Builder().url(splash!![0].url).build()).execute().use { it.body!!.bytes() }
        // Bytes 1–3 of the PNG file signature spell "PNG".
        assertEquals("PNG", String(png, 1, 3))
    }

    @Test
    fun splashCallbackGetsNullWhenTheServerIsDown() {
        // Stopped before the call, so the request fails; the callback must still run, with null.
        StandInServer.stop()
        var called = false
        await(SplashRepository.loadSplash(1) { called = true; assertEquals(null, it) })
        assertTrue(called)
    }

    private fun checkUpdate(activity: AppCompatActivity): String {
        var result = ""
        UpdateChecker.check(activity, true, object : UpdateCallback {
            override fun onError(e: Throwable) { result = "error $e" }
            override fun onLatest() { result = "latest" }
            override fun onNewVersion() { result = "new" }
        })
        val end = System.currentTimeMillis() + 10_000
        while (result.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One more pass so a dialog shown by the callback is on screen.
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    @Test
    fun updateCheckReportsTheNewVersionAndShowsItsFeatures() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        assertEquals("new", checkUpdate(activity))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Installed = the latest stable release: up to date, unless the user is in the beta plan
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).longVersionCode = 202000
        assertEquals("latest", checkUpdate(activity))
        AppSettings.setBeta(true)
        assertEquals("new", checkUpdate(activity))
    }

    @Test
    fun nicknameUpdateIsReadBackAndABadOneRefused() = runBlocking {
        assertTrue(UserInfoRepository.updateNickname("雨后"))
        assertEquals("雨后", UserRemote.getUserInfo()!!.nickname)
        // The server takes at most 8 characters
        assertFalse(UserInfoRepository.updateNickname("123456789"))
        assertEquals("雨后", UserRemote.getUserInfo()!!.nickname)
        // refresh() keeps only the date part of the birthday for the splash
        UserRepository.refresh()
        // The server's birthday is a full timestamp; only "2005-03-05" is stored.
        assertEquals("2005-03-05", LocalStore.getBirthday())
        assertNotNull(UserRemote.getAvatarStream())
    }

    @Test
    fun gradeSubscriptionIsRecordedForThisDevice() {
        val tag = "grade_202401_数据结构_陈明"
        await(ReminderScheduler.instance.schedule(listOf(tag, "grade_202401_概率论_刘洋")))
        // Two tags subscribed, then one cancelled: only the other stays recorded for this device
        // id.
        await(PushManager.cancel(listOf("grade_202401_概率论_刘洋")))
        val subscriptions = serverData("w2/push?device=" + AppSettings.getDeviceId()).getAsJsonArray("subscriptions")
        assertEquals(listOf(tag), subscriptions.map { it.asString })
    }

    @Test
    fun countedEventsAreUploadedWithTheirCounts() {
        // Three events give a count of 3, markUpdated gives 1, and "kc" is never touched, so it
        // stays 0.
        repeat(3) { Analytics.onEvent("fdzs") }
        DataRepository.markUpdated("cjcx")
        await(Analytics.flush())
        val counts = serverData("w2/statistics?account=$account")
        assertEquals(3, counts.get("fdzs").asInt)
        assertEquals(1, counts.get("cjcx").asInt)
        assertEquals(0, counts.get("kc").asInt)
    }

    @Test
    fun weeklyRankCloudSettingsAndAnnualReportFollowTheAccount() {
        var rank: WeeklyDataBean? = null
        await(WeeklyDataApi.getWeeklyData(account, 0) { rank = it })
        // First week: 24 hours, more than 3 of the 4 other accounts
        assertEquals(75.0, rank!!.hour_rank, 0.01)
        runBlocking {
            SettingsManager.instance.refresh()
            assertEquals("校历", SettingsManager.instance.getCloudSettings().extendFeatures[0].title)
            assertEquals(true, AnnualReport.hasAnnualReport())
            // The other account has no report, so the answer follows the current account.
            AppSettings.setAccount("230310001")
            assertEquals(false, AnnualReport.hasAnnualReport())
        }
    }
}
