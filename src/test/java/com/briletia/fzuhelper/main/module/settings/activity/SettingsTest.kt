package com.briletia.fzuhelper.main.module.settings.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.recyclerview.widget.RecyclerView
import com.briletia.fzuhelper.course.ui.grade.activity.GradeActivity
import com.briletia.fzuhelper.main.module.common.NewAboutActivity
import com.briletia.fzuhelper.main.module.common.StartSteps.ACCOUNT
import com.briletia.fzuhelper.main.module.common.StartSteps.PASSWORD
import com.briletia.fzuhelper.main.module.common.StartSteps.startServer
import com.briletia.fzuhelper.main.module.common.StartSteps.waitFor
import com.briletia.fzuhelper.main.module.user.activity.LoginActivity
import com.briletia.fzuhelper.model.db.RoomDB
import com.briletia.fzuhelper.tools.ui.ehall.activity.EHallLoginActivity
import com.briletia.fzuhelper.ui.BrowserActivity
import com.helper.west2ol.fzuhelper.R
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.calendar.CalendarProviderStandIn
import stubs.server.JwchHandlers
import stubs.server.StandInServer
import unnamed.ApiClient
import unnamed.AppSettings
import unnamed.JwchRepository
import unnamed.JwchSession
import unnamed.TabRegistry

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    private suspend fun captcha(): String {
        // Fetching the image is what lets captchaOf find a captcha for the session cookie; the
        // bytes themselves are ignored.
        ApiClient.captchaApi().getCaptcha().bytes()
        // getValue throws when the session has no cookie, and !! throws when the server holds no
        // captcha for it.
        return JwchHandlers.captchaOf(JwchSession.current.cookies().getValue(StandInServer.SESSION_COOKIE).value)!!
    }

    /** The sample account logged in and remembered, as LoginActivity leaves it. */
    @Before
    fun logIn() = runBlocking {
        startServer()
        Robolectric.setupContentProvider(CalendarProviderStandIn::class.java, CalendarContract.AUTHORITY)
        // 1 means accepted; the password test below gets 2 for a refused password.
        assertEquals(1, JwchRepository.login(ACCOUNT, PASSWORD, 1, captcha()))
        AppSettings.setAccount(ACCOUNT)
        AppSettings.setPassword(PASSWORD)
        AppSettings.setSavedPassword(PASSWORD)
        AppSettings.setLoginState(true)
    }

    @After
    fun stopServer() {
        // Clears the override so a later test does not reach the stopped server.
        StandInServer.stop()
        ApiClient.baseUrlOverride = null
    }

    /**
     * The default intent carries no extras; pass one to set them, as with "index" below.
     */
    private inline fun <reified T : Activity> open(intent: Intent = Intent(app, T::class.java)): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /**
     * The switch is searched within its row, because several rows share the id R.id.wm.
     */
    private fun Activity.switchOf(row: Int) = findViewById<View>(row).findViewById<Switch>(R.id.wm)

    private fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

    /**
     * Runs the main-looper tasks due now, with no real-time wait.
     */
    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    /** Taps 确定 on the dialog on screen. */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work the click posted, so its effects are visible when confirm returns.
        idle()
    }

    @Test
    fun eachSettingsRowOpensItsScreen() {
        val settings = open<NewSettingsActivity>()
        val rows = mapOf(
            R.id.mr to NotificationEntranceActivity::class.java, R.id.n6 to ShortcutSettingsActivity::class.java,
            R.id.lm to NewAboutActivity::class.java, R.id.lz to ClearDataActivity::class.java,
            R.id.mm to BrowserActivity::class.java, R.id.lu to BrowserActivity::class.java
        )
        // started() consumes, so each intent is checked right after its click. The two browser
        // rows are checked by class only.
        rows.forEach { (row, screen) ->
            settings.findViewById<View>(row).performClick()
            assertEquals(screen.name, settings.started().component!!.className)
        }
        settings.findViewById<View>(R.id.n5).performClick()
        // Only the action is checked, because a chooser wraps the intent it offers.
        assertEquals(Intent.ACTION_CHOOSER, settings.started().action)

        // The entrance's fifth row opens the settings at the 嘉锡讲坛 section
        val entrance = open<NotificationEntranceActivity>()
        val list = entrance.findViewById<RecyclerView>(R.id.tt)
        // Position 4 is the fifth row and must be laid out, or !! fails.
        list.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        val intent = entrance.started()
        assertEquals(NotificationSettingsActivity::class.java.name, intent.component!!.className)
        assertEquals(4, intent.getIntExtra("index", -1))
    }

    @Test
    fun notificationSwitchKeepsItsValueAfterReopening() {
        // The same intent is used for both opens, so the second screen shows the same section.
        val intent = Intent(app, NotificationSettingsActivity::class.java).putExtra("index", 5)
        val first = open<NotificationSettingsActivity>(intent)
        assertTrue(first.switchOf(R.id.mt).isChecked)
        first.switchOf(R.id.mt).performClick()
        // The second open is a new instance, so the unchecked state must come from storage.
        first.finish()
        assertFalse(open<NotificationSettingsActivity>(intent).switchOf(R.id.mt).isChecked)
        assertFalse(AppSettings.isOpenScreenEnabled)
    }

    /**
     * Selection args are strings, so the type is compared as text in SYNC_DATA1.
     */
    private fun events(type: Int): Int = app.contentResolver.query(
        CalendarContract.Events.CONTENT_URI, null, "${CalendarContract.Events.SYNC_DATA1} = ?", arrayOf("$type"), null
    )!!.use { it.count }

    @Test
    fun timetableExportWritesOneEventPerClassMeetingAndSwitchingOffRemovesThem() = runBlocking {
        // The timetable is fetched before the switch, so the export has classes to write.
        JwchRepository.fetchTimetable(null)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val screen = open<NotificationSettingsActivity>()
        screen.switchOf(R.id.m3).performClick()
        // 数据结构 x2, 组成原理, 概率论, 体育: 16 + 16 + 17 + 16 + 16 weeks; 数据结构实验 the odd weeks 3..15: 7
        assertTrue(waitFor { events(0) == 88 })
        assertTrue(AppSettings.isCourseCalendarExportEnabled)
        screen.switchOf(R.id.m3).performClick()
        // Switching off must delete every exported event.
        assertTrue(waitFor { events(0) == 0 })
        assertFalse(AppSettings.isCourseCalendarExportEnabled)
    }

    @Test
    fun clearingCachedScoresEmptiesTheScoreTableAndLeavesManageMode() = runBlocking {
        // Seeds the score table with the server's scores: 5 rows.
        AppSettings.saveScores(JwchRepository.getScores())
        val room: RoomDB.Companion = RoomDB.Companion
        assertEquals(5, room.getInstance().getFDScoreDao().queryFDScoreList().size)
        val screen = open<ClearDataActivity>()
        // After this click R.id.cs must show. After deleting, R.id.a0p must read 管理 again.
        screen.findViewById<View>(R.id.a0p).performClick()
        idle()
        assertTrue(screen.findViewById<View>(R.id.cs).isShown)
        val list = screen.findViewById<RecyclerView>(R.id.tn)
        // Only position 2 is selected, yet the whole table must be empty afterwards.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        screen.findViewById<View>(R.id.cs).performClick()
        confirm()
        assertTrue(room.getInstance().getFDScoreDao().queryFDScoreList().isEmpty())
        assertEquals("管理", screen.findViewById<TextView>(R.id.a0p).text.toString())
        assertFalse(screen.findViewById<View>(R.id.cs).isShown)
        assertFalse(screen.findViewById<View>(R.id.lx).isShown)
    }

    private fun shortcutIds() = ShortcutManagerCompat.getDynamicShortcuts(app).map { it.id }

    @Test
    fun shortcutSwitchAddsAndRemovesItsShortcut() {
        val screen = open<ShortcutSettingsActivity>()
        assertTrue(screen.switchOf(R.id.mg).isChecked)
        screen.switchOf(R.id.mg).performClick()
        // Turning one switch off leaves the other two as they were.
        assertEquals(listOf(false, true, true), listOf(R.id.mg, R.id.m2, R.id.n8).map { screen.switchOf(it).isChecked })
        assertFalse("shortcut_101" in shortcutIds())
        assertTrue("shortcut_100" in shortcutIds())
        screen.switchOf(R.id.mg).performClick()
        assertTrue("shortcut_101" in shortcutIds())
        // Sorted, so the stored order is not checked.
        assertEquals(listOf(0, 100, 101), AppSettings.getShortcuts().sorted())
    }

    /**
     * The new password is typed twice, into R.id.h8 and R.id.h9.
     */
    private fun changePassword(old: String, new: String): NewChangePasswordActivity = open<NewChangePasswordActivity>().apply {
        findViewById<EditText>(R.id.h7).setText(old)
        findViewById<EditText>(R.id.h8).setText(new)
        findViewById<EditText>(R.id.h9).setText(new)
        findViewById<View>(R.id.cy).performClick()
    }

    @Test
    fun changingThePasswordNeedsTheOldOneAndTheStandInTakesTheNewOne() = runBlocking {
        // The refused change must keep PASSWORD, which the next call then uses successfully as the
        // old password.
        changePassword("Other#2023", "New#2024pw")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "原密码错误" })
        val screen = changePassword(PASSWORD, "New#2024pw")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "密码修改成功!" })
        assertTrue(screen.isFinishing)
        assertEquals("New#2024pw", AppSettings.getStoredPassword())
        // The server now refuses the old password (2) and accepts the new one (1). Each login
        // needs a fresh captcha.
        assertEquals(2, JwchRepository.login(ACCOUNT, PASSWORD, 1, captcha()))
        assertEquals(1, JwchRepository.login(ACCOUNT, "New#2024pw", 1, captcha()))
    }

    @Test
    fun aboutScreenReportsTheNewerVersion() {
        val about = open<NewAboutActivity>()
        about.findViewById<View>(R.id.ly).performClick()
        // Polled, because the version answer comes from the server.
        assertTrue(waitFor { about.findViewById<TextView>(R.id.zm).text.toString() == "有新版本可用，点击更新" })
    }

    @Test
    fun loggingOutReturnsToTheLoginScreen() {
        // Hall credentials are stored first, so the check on tab 8 below shows that logout cleared
        // them.
        AppSettings.setEhallAccount(ACCOUNT)
        AppSettings.setEhallPassword("Hall#2023")
        val settings = open<NewSettingsActivity>()
        settings.findViewById<View>(R.id.md).performClick()
        confirm()
        val intent = settings.started()
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task, so back cannot return to the
        // settings.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(AppSettings.isLoggedIn())
        assertEquals("", AppSettings.getStoredPassword())
        assertEquals("", JwchSession.current.userId())
        // The next 办事大厅 asks for the hall's password again.
        assertEquals(EHallLoginActivity::class.java.name, TabRegistry.getTabMap().getValue(8).intent(app).component!!.className)
    }

    private fun Activity.rowValue(row: Int) = findViewById<View>(row).findViewById<TextView>(R.id.info_row_value).text.toString()

    @Test
    fun collectedInfoShowsTheStoredProfileAndPermissionsTheirStatus() = runBlocking {
        // The profile is fetched before the screen opens; the rows below expect its values.
        assertTrue(JwchRepository.fetchUserInfo())
        val info = open<CollectedInfoActivity>()
        assertEquals("林晓雨", info.rowValue(R.id.info_row_name))
        assertEquals(ACCOUNT, info.rowValue(R.id.info_row_account))
        info.findViewById<View>(R.id.info_row_grade).performClick()
        assertEquals(GradeActivity::class.java.name, info.started().component!!.className)

        // The controller is kept so the lifecycle can be driven after the grant.
        val controller = Robolectric.buildActivity(PermissionsActivity::class.java).setup()
        val permissions = controller.get()
        assertEquals("去设置", permissions.rowValue(R.id.info_row_camera))
        permissions.findViewById<View>(R.id.info_row_camera).performClick()
        assertEquals(Manifest.permission.CAMERA, shadowOf(permissions).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Pausing, stopping, restarting and resuming makes the row show the new grant without
        // rebuilding the activity.
        controller.pause().stop().restart().resume()
        assertEquals("已允许", permissions.rowValue(R.id.info_row_camera))
    }
}
