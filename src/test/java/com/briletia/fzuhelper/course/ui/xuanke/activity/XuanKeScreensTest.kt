package com.briletia.fzuhelper.course.ui.xuanke.activity

import com.briletia.fzuhelper.main.module.common.StartSteps.waitFor
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import unnamed.ApiClient
import unnamed.AppSettings
import unnamed.XuanKeRepository

/** The two course-selection screens against the stand-in's sample account (stubs/server/data.json). */
@RunWith(RobolectricTestRunner::class)
class XuanKeScreensTest {
    @Before
    fun loggedIn() {
        ApiClient.baseUrlOverride = StandInServer.start()
        AppSettings.setAccount("102300101")
        AppSettings.setPassword("Fzu#2023jw")
        AppSettings.setLoginSystem(1)
    }

    @After
    fun stop() {
        StandInServer.stop()
        ApiClient.baseUrlOverride = null
    }


    /**
     * Walks the whole view tree because several rows share each id, and findViewById returns only
     * the first.
     */
    private fun views(activity: Activity, id: Int): List<View> {
        val found = ArrayList<View>()
        fun walk(v: View) {
            if (v.id == id) found += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }

    /** The row of the class taught by [teacher]. */
    private fun row(activity: Activity, teacher: String) =
        views(activity, R.id.xk_teacher).single { (it as TextView).text.startsWith(teacher) }.parent as View

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Submit and withdraw run asynchronously, so the test waits for the toast.
     */
    private fun toastIs(msg: String) = waitFor { ShadowToast.getTextOfLatestToast() == msg }

    /** Opens a screen and waits until all its [classes] rows are shown. */
    private fun open(type: Class<out Activity>, classes: Int): Activity {
        val activity = Robolectric.buildActivity(type).setup().get()
        // Rows appear only after the network load finishes.
        assertTrue(waitFor { views(activity, R.id.xk_teacher).size == classes })
        return activity
    }

    @Test
    fun termSelectionBidsSubmitsAndWithdraws() {
        val activity = open(TermXuanKeActivity::class.java, 5)
        // Offers grouped by course; 操作系统 (必修) already holds 20 of the 100 必修 points
        assertEquals(setOf("软件工程", "操作系统", "机器学习导论", "编译原理"), views(activity, R.id.a1i).map { (it as TextView).text.toString() }.toSet())
        // The course title view is three parents above each teacher view.
        assertEquals(2, views(activity, R.id.xk_teacher).count { (it.parent.parent.parent as View).findViewById<TextView>(R.id.a1i).text == "软件工程" })
        assertEquals("80", text(activity, R.id.tv_jifen1))
        assertEquals("80", text(activity, R.id.tv_jifen2))

        row(activity, "王刚").findViewById<EditText>(R.id.xk_jifen).setText("30")
        // A 必修 bid of 30: 80 - 30 = 50.
        assertEquals("50", text(activity, R.id.tv_jifen1))
        activity.findViewById<View>(R.id.ct).performClick()
        assertTrue(toastIs("选课成功"))
        val info = runBlocking { XuanKeRepository.fetchInfo() }!!
        // The server now holds 50 必修 points.
        assertEquals(50, info.bxjf)
        assertTrue(info.xkList.single { it.code == "XQ1001" }.let { it.withdraw && it.jifen == 30 })

        row(activity, "周杰").findViewById<View>(R.id.xk_withdraw).performClick()
        assertTrue(toastIs("退选操作系统成功"))
        // Withdrawing 操作系统 returns its 20 points: 50 + 20 = 70.
        assertTrue(waitFor { text(activity, R.id.tv_jifen1) == "70" })
        assertFalse(runBlocking { XuanKeRepository.fetchInfo() }!!.xkList.single { it.code == "XQ1003" }.withdraw)
    }

    @Test
    fun biddingMoreThanRemainsIsRefused() {
        val activity = open(TermXuanKeActivity::class.java, 5)
        row(activity, "孙鹏").findViewById<EditText>(R.id.xk_jifen).setText("90")
        // 80 - 90 = -10: the total may go below zero on screen, but submit is refused.
        assertEquals("-10", text(activity, R.id.tv_jifen2))
        activity.findViewById<View>(R.id.ct).performClick()
        assertTrue(toastIs("所投积分不能超过剩余积分"))
        assertFalse(runBlocking { XuanKeRepository.fetchInfo() }!!.xkList.single { it.code == "XQ1005" }.withdraw)
    }

    @Test
    fun withoutTeachingEvaluationTheScreenClosesWithTheHint() {
        // The second sample account, whose teaching evaluation is not done.
        AppSettings.setAccount("230310001")
        AppSettings.setPassword("Grad@2023yjs")
        AppSettings.setLoginSystem(5)
        val activity = Robolectric.buildActivity(TermXuanKeActivity::class.java).setup().get()
        assertTrue(toastIs("获取选课信息失败，可能还未评议"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun schoolElectivesUseOneTotal() {
        val activity = open(XiaoXuanKeActivity::class.java, 3)
        // 60 points, 10 of them on 音乐欣赏
        assertEquals("50", text(activity, R.id.tv_xxkjf))
        // 50 - 20 = 30.
        row(activity, "叶青").findViewById<EditText>(R.id.xk_jifen).setText("20")
        assertEquals("30", text(activity, R.id.tv_xxkjf))
        // Taking the bid back gives its points back
        row(activity, "叶青").findViewById<EditText>(R.id.xk_jifen).setText("")
        assertEquals("50", text(activity, R.id.tv_xxkjf))
        row(activity, "叶青").findViewById<EditText>(R.id.xk_jifen).setText("20")
        activity.findViewById<View>(R.id.btn_commit).performClick()
        assertTrue(toastIs("选课成功"))
        // The server now holds 30 remaining points.
        assertEquals(30, runBlocking { XuanKeRepository.getXiaoXuanKeInfo() }!!.jx)

        row(activity, "范琳").findViewById<View>(R.id.xk_withdraw).performClick()
        assertTrue(toastIs("退选音乐欣赏成功"))
        // Withdrawing 音乐欣赏 returns its 10 points: 30 + 10 = 40.
        assertTrue(waitFor { text(activity, R.id.tv_xxkjf) == "40" })
    }
}
