package com.briletia.fzuhelper.main.module.toolbox

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briletia.fzuhelper.course.ui.course.CourseTableFragment
import com.briletia.fzuhelper.course.ui.grade.activity.GradeActivity
import com.briletia.fzuhelper.course.ui.other.JwchContainerActivity
import com.briletia.fzuhelper.main.module.common.FragmentContainerActivity
import com.briletia.fzuhelper.ui.BrowserActivity
import com.helper.west2ol.fzuhelper.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubs.server.StandInServer
import unnamed.ApiClient
import unnamed.TabRegistry

@RunWith(RobolectricTestRunner::class)
class ToolboxTest {
    @Before
    fun startServer() {
        // Unlike StartSteps.startServer, no calendar provider is set up here.
        ApiClient.baseUrlOverride = StandInServer.start()
    }

    @After
    fun stopServer() {
        StandInServer.stop()
        // Clears the override so a later test does not reach the stopped server.
        ApiClient.baseUrlOverride = null
    }

    /** Runs the main looper a frame at a time until [done] holds; replies arrive on other threads. */
    private fun waitFor(done: () -> Boolean): Boolean {
        // Same real-time limit as StartSteps.waitFor, but each round also moves the looper clock
        // 16 ms, so posts delayed by up to a frame run too.
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /**
     * Only attached children are included; views recycled off screen are not.
     */
    private fun RecyclerView.cells(): List<View> = (0 until childCount).map { getChildAt(it) }

    /**
     * first throws NoSuchElementException when no attached cell shows [name].
     */
    private fun RecyclerView.cell(name: String): View =
        cells().first { it.findViewById<TextView>(R.id.toolbox_tab_name).text == name }

    private fun toolbox(): Pair<FragmentActivity, View> {
        // A bare FragmentActivity hosts the fragment on its own, without MainActivity's bar or
        // tabs.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ToolboxFragment.newInstance()
        // commitNow so the fragment's view exists when requireView is called.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host to fragment.requireView()
    }

    @Test
    fun toolboxShowsTheToolsAndTheBackendsBanners() {
        val (host, view) = toolbox()
        val grid = view.findViewById<RecyclerView>(R.id.u0)
        // The result is ignored; the assert that follows fails if the grid never fills.
        waitFor { grid.childCount == TabRegistry.getTabs().size }
        assertEquals(TabRegistry.getTabs().map { it.name },
            grid.cells().map { it.findViewById<TextView>(R.id.toolbox_tab_name).text.toString() })

        // The placeholders give way to the backend's banners, the first of which is shown
        val pager = view.findViewById<BannerViewPager>(R.id.th)
        val label = { pager.cells().map { it.findViewById<TextView>(R.id.l8).text.toString() } }
        assertTrue(waitFor { "图书馆开放时间调整" in label() })
        assertEquals(0, pager.currentItem % 3)

        // A type-2 banner opens its link in the in-app browser
        pager.cells().first { it.findViewById<TextView>(R.id.l8).text == "图书馆开放时间调整" }.performClick()
        // The fragment starts activities through its host, so the intent is read from the host.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, started.component!!.className)
        assertEquals("https://app.example/notice/library", started.getStringExtra("url"))
    }

    @Test
    fun tappingAToolOpensItsScreen() {
        val (host, view) = toolbox()
        val grid = view.findViewById<RecyclerView>(R.id.u0)
        waitFor { grid.childCount > 0 }

        // Each tap's intent is consumed before the next tap.
        grid.cell("查成绩").performClick()
        assertEquals(GradeActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)

        grid.cell("课程表").performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(FragmentContainerActivity::class.java.name, started.component!!.className)
        // The course tab opens in FragmentContainerActivity with its index, not as its own
        // activity.
        assertEquals(TabRegistry.COURSE_TABLE, started.getIntExtra("currentTabIndex", -1))
    }

    @Test
    fun allToolsListsThreeGroups() {
        val intent = Intent().putExtra("currentTabIndex", TabRegistry.ALL_TOOLS)
        val host = Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().get()
        // The title is set after setup and is polled for; the next line fails if it never arrives.
        waitFor { host.title == "全部工具" }
        assertEquals("全部工具", host.title)
        val sections = host.findViewById<LinearLayout>(R.id.mx)
        // Only TextView children are collected as titles, so the lists between them are left out.
        val titles = (0 until sections.childCount).map { sections.getChildAt(it) }.filterIsInstance<TextView>()
        assertEquals(listOf("我要学习", "涨知识", "偷偷用"), titles.map { it.text.toString() })

        // A tool of a group closes "all tools" and opens its screen
        val learn = sections.getChildAt(1) as RecyclerView
        waitFor { learn.childCount > 0 }
        learn.getChildAt(0).performClick()
        // The host must finish itself as it starts the tool.
        assertTrue(host.isFinishing)
        assertEquals(JwchContainerActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun launcherShortcutsFromTheFirstStartOpenTheirTools() {
        // No activity has been built in this test; the shortcuts are already there when it starts.
        val shortcuts = ShortcutManagerCompat.getDynamicShortcuts(RuntimeEnvironment.getApplication()).associateBy { it.shortLabel.toString() }
        assertEquals(setOf("课程表", "查成绩", "学业状况"), shortcuts.keys)
        assertEquals(GradeActivity::class.java.name, shortcuts.getValue("查成绩").intent.component!!.className)
        val status = shortcuts.getValue("学业状况").intent
        assertEquals(JwchContainerActivity::class.java.name, status.component!!.className)
        assertEquals("学业状况", status.getStringExtra("title"))
        val host = Robolectric.buildActivity(FragmentContainerActivity::class.java, shortcuts.getValue("课程表").intent).setup().get()
        // Runs the work posted during setup, so the fragment is in place before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(host.supportFragmentManager.findFragmentById(R.id.ow) is CourseTableFragment)
    }

    @Test
    fun unknownToolShowsNothingAndBackStillCloses() {
        val intent = Intent().putExtra("shortcut", "999")
        val host = Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().get()
        // An unknown "shortcut" leaves R.id.ow empty without failing setup.
        assertEquals(null, host.supportFragmentManager.findFragmentById(R.id.ow))
        host.onBackPressed()
        assertTrue(host.isFinishing)
    }
}
