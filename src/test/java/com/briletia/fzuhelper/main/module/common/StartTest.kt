package com.briletia.fzuhelper.main.module.common

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.briletia.fzuhelper.course.ui.course.CourseTableFragment
import com.briletia.fzuhelper.course.ui.course.NewAddCourseActivity
import com.briletia.fzuhelper.main.module.settings.activity.CollectedInfoActivity
import com.briletia.fzuhelper.main.module.settings.activity.NewChangePasswordActivity
import com.briletia.fzuhelper.main.module.settings.activity.NewSettingsActivity
import com.briletia.fzuhelper.main.module.settings.activity.PermissionsActivity
import com.briletia.fzuhelper.main.module.user.activity.LoginActivity
import com.briletia.fzuhelper.main.module.user.activity.UserInfoDetailActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.helper.west2ol.fzuhelper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AppConfig
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun server() {
        StartSteps.startServer()
        // firstLaunch is kept across tests in this process, so it is reset for each test to start
        // as a first launch.
        SplashActivity.firstLaunch = true
    }

    private fun loginScreen(): LoginActivity {
        // Set before the activity is built, so it is already stored when the screen starts.
        AppConfig.setAgreementAccepted(true)
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    private fun loggedIn() {
        AppConfig.setAccount(StartSteps.ACCOUNT)
        AppConfig.setPassword(StartSteps.PASSWORD)
        // Only stored state is set here; no login request is sent to the server.
        AppConfig.setLoginState(true)
    }

    /**
     * Waits up to 15 s for this exact text to be the latest toast. An earlier, different toast
     * does not count.
     */
    private fun toast(text: String) = StartSteps.waitFor { ShadowToast.getTextOfLatestToast() == text }

    /**
     * nextStartedActivity removes the intent from the queue, so the next call sees the next start.
     * It returns null when nothing was started.
     */
    private fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun freshStartShowsTheLoginScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // With nothing stored, the splash hands off straight to LoginActivity and finishes itself.
        assertEquals(LoginActivity::class.java.name, started(splash).component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun wrongPasswordIsRefused() {
        val login = loginScreen()
        // Ticks the box so the refusal can only come from the password.
        login.findViewById<View>(R.id.cb_bottom_check).performClick()
        StartSteps.logIn(login, StartSteps.ACCOUNT, "Wrong#2023")
        assertTrue(toast("账号或密码错误"))
        // A refused login must leave the stored login state false.
        assertFalse(AppConfig.isLoggedIn())
    }

    @Test
    fun untickedAgreementIsAsked() {
        val login = loginScreen()
        login.findViewById<EditText>(R.id.account).setText(StartSteps.ACCOUNT)
        login.findViewById<EditText>(R.id.password).setText(StartSteps.PASSWORD)
        // cb_bottom_check is left unticked, and no captcha is typed either.
        login.findViewById<View>(R.id.login_confirm).performClick()
        assertTrue(toast("请阅读并同意用户协议和隐私政策"))
    }

    @Test
    fun secondStartShowsTheSplashThenTheMainScreen() {
        loggedIn()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Two separate waits: R.id.vk can be shown before R.id.vr holds the bitmap.
        assertTrue(StartSteps.waitFor { splash.findViewById<View>(R.id.vk).isShown })
        assertTrue(StartSteps.waitFor { splash.findViewById<ImageView>(R.id.vr).drawable is BitmapDrawable })
        // idleFor moves the looper clock forward, running every post due within 10 s. The overlay
        // must then be gone without any tap.
        shadowOf(splash.mainLooper).idleFor(Duration.ofSeconds(10))
        assertFalse(StartSteps.splashShown(splash))
        assertTrue(splash.findViewById<View>(R.id.qz).isShown)
        assertTrue(splash.supportFragmentManager.fragments.any { it is CourseTableFragment && it.isVisible })
    }

    @Test
    fun courseTabsMenuIsOnTheMainScreensBar() {
        loggedIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<Toolbar>(R.id.yr)
        // The menu is filled after setup, so the item is polled for.
        assertTrue(StartSteps.waitFor { bar.menu.findItem(R.id.p5) != null })
        assertEquals(listOf("添加课程", "课表设置"), listOf(R.id.p5, R.id.pl).map { bar.menu.findItem(it).title.toString() })
        bar.menu.performIdentifierAction(R.id.p5, 0)
        assertEquals(NewAddCourseActivity::class.java.name, started(main).component!!.className)
        // Leaving the course tab must take its items off the shared bar.
        main.findViewById<BottomNavigationView>(R.id.qz).selectedItemId = R.id.pr
        assertTrue(StartSteps.waitFor { bar.menu.findItem(R.id.p5) == null })
        assertEquals("工具箱", bar.title)
        // The mine tab sets no title: the bar keeps MainActivity's empty one
        main.findViewById<BottomNavigationView>(R.id.qz).selectedItemId = R.id.ps
        assertTrue(StartSteps.waitFor { main.findViewById<View>(R.id.mine_profile)?.isShown == true })
        // bar.title must be an empty text: a null title would turn into "null" here and fail.
        assertEquals("", bar.title.toString())
        main.findViewById<BottomNavigationView>(R.id.qz).selectedItemId = R.id.p7
        // Coming back must restore both the items and the title.
        assertTrue(StartSteps.waitFor { bar.menu.findItem(R.id.p5) != null && bar.title == "课程表" })
    }

    @Test
    fun mineTabOpensTheAccountsScreensAndSettings() {
        loggedIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.qz).selectedItemId = R.id.ps
        // The result is ignored; the assert that follows fails if the tab never showed.
        StartSteps.waitFor { main.findViewById<View>(R.id.mine_profile)?.isShown == true }
        assertTrue(StartSteps.screenTexts(main).contains(StartSteps.ACCOUNT))
        main.findViewById<View>(R.id.mine_profile).performClick()
        // The profile is started for a result, so it sits in the for-result queue, not in
        // nextStartedActivity.
        val profile = shadowOf(main).nextStartedActivityForResult
        assertEquals(UserInfoDetailActivity::class.java.name, profile.intent.component!!.className)
        mapOf(
            R.id.mine_password to NewChangePasswordActivity::class.java, R.id.mine_collected_info to CollectedInfoActivity::class.java,
            R.id.mine_permissions to PermissionsActivity::class.java, R.id.mine_settings to NewSettingsActivity::class.java,
        ).forEach { (row, screen) ->
            main.findViewById<View>(row).performClick()
            // started() consumes one intent per click, so each row is matched with its own start.
            assertEquals(screen.name, started(main).component!!.className)
        }
    }
}
