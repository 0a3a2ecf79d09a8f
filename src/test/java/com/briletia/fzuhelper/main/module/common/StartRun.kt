package com.briletia.fzuhelper.main.module.common

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.briletia.fzuhelper.main.module.common.StartSteps.ACCOUNT
import com.briletia.fzuhelper.main.module.common.StartSteps.PASSWORD
import com.briletia.fzuhelper.main.module.common.StartSteps.logIn
import com.briletia.fzuhelper.main.module.common.StartSteps.settle
import com.briletia.fzuhelper.main.module.common.StartSteps.show
import com.briletia.fzuhelper.main.module.common.StartSteps.splashShown
import com.briletia.fzuhelper.main.module.common.StartSteps.tapInDialog
import com.briletia.fzuhelper.main.module.common.StartSteps.waitFor
import com.briletia.fzuhelper.main.module.user.activity.LoginActivity
import com.helper.west2ol.fzuhelper.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import unnamed.ApiClient

/**
 * The start (README): `mvn -B test -Dtest=StartRun`. Starts the stand-in server, launches
 * SplashActivity under Robolectric as a user would, and prints the texts on screen after each step,
 * with a screenshot of each under target/start/: a fresh install's login screen; logging in with
 * the sample account; the main screen with the course tab; a second start with the backend's
 * splash picture, then the main screen after 跳过.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartRun {
    @Test
    fun start() {
        // The server must be up and ApiClient pointed at it before the first activity is built, so
        // the splash and login screens send their requests to it.
        StartSteps.startServer()
        println("stand-in server at ${ApiClient.baseUrlOverride}")

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Robolectric does not launch a started activity by itself. The login screen is built from
        // the intent the splash started, so it gets that intent's extras.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        settle(login)
        show("1. 首次启动: 登录页", login, "1-login")

        println("\n>>> 同意协议, 输入账号 $ACCOUNT、密码和验证码 (读自服务器画的图), 点击登录")
        // tapInDialog does nothing when no shown dialog has 确定, so this step is harmless if the
        // dialog does not appear.
        tapInDialog(login, "确定")
        logIn(login, ACCOUNT, PASSWORD)
        // peekNextStartedActivity leaves the intent queued for the next line. On failure, the
        // latest toast's text goes into the message.
        check(waitFor { shadowOf(login).peekNextStartedActivity() != null }) { "login failed: " + ShadowToast.getTextOfLatestToast() }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        settle(main)
        show("2. 登录后: 主界面 (课程表)", main, "2-main")

        println("\n>>> 关闭更新提示 (以后再说), 再次启动")
        tapInDialog(main, "以后再说")
        // This is a new SplashActivity in the same process. It waits on its own views below, so
        // here it stays on the splash instead of starting LoginActivity.
        val second = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The result is ignored. After 15 s the screenshot is taken of whatever state was reached.
        waitFor { second.findViewById<View>(R.id.vk).isShown && second.findViewById<ImageView>(R.id.vr).drawable is BitmapDrawable }
        show("3. 再次启动: 开屏图", second, "3-splash")

        println("\n>>> 以后再说, 点击跳过")
        // A dialog over this start is dismissed before R.id.vk is clicked.
        tapInDialog(second, "以后再说")
        second.findViewById<View>(R.id.vk).performClick()
        settle(second)
        // Fails the run if the overlay is still shown after the click.
        check(!splashShown(second))
        show("4. 跳过后: 主界面", second, "4-main")
    }
}
