package com.briletia.fzuhelper.course.ui.course

import com.briletia.fzuhelper.main.module.common.StartSteps.waitFor
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.briletia.fzuhelper.course.widget.TableWidgetProvider
import com.briletia.fzuhelper.model.db.RoomDB
import com.briletia.fzuhelper.model.db.bean.CourseBean
import com.briletia.fzuhelper.ui.BrowserActivity
import com.briletia.fzuhelper.utils.ScreenUtils
import com.helper.west2ol.fzuhelper.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import unnamed.ApiClient
import unnamed.AppSettings
import unnamed.CourseRepository
import unnamed.NextClassUpdater
import java.io.File
import java.util.Calendar

/** The course tab after logging in with the sample account (stand-in server, stubs/server/data.json). */
@RunWith(RobolectricTestRunner::class)
class CourseTableTest {
    /** A course block on a page: first line of its text, weekday (1 = Mon), first period. */
    data class Block(val name: String, val day: Int, val period: Int)

    @Before
    fun loggedIn() {
        ApiClient.baseUrlOverride = StandInServer.start()
        AppSettings.setAccount("102300101")
        AppSettings.setPassword("Fzu#2023jw")
        AppSettings.setLoginState(true)
    }


    private fun dialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The course tab as the main screen holds it (in the app's theme). */
    private fun courseTab(): Pair<AppCompatActivity, CourseTableFragment> {
        // The theme must be set before setup runs onCreate, or the views inflate without it.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.mb) }.setup().get()
        val table = CourseTableFragment()
        // commitNow, so the fragment's views and binding exist before the test reads them.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, table).commitNow()
        return host to table
    }

    /**
     * The pager can hold several pages, so this takes the one for this week whose view has been
     * created.
     */
    private fun page(table: CourseTableFragment, week: Int) = table.childFragmentManager.fragments
        .filterIsInstance<CourseContentFragment>().firstOrNull { it.arguments?.getInt("week") == week && it.view != null }

    private fun blocks(page: CourseContentFragment): List<Block> {
        // Each day column is a seventh of the screen width less 40 dp. E.g. at 1080 px and 3 px
        // per dp: (1080 - 120) / 7 = 137, so a leftMargin of 274 gives day 3.
        val column = (ScreenUtils.screenWidth() - ScreenUtils.dp(40f)) / 7
        val body = page.binding.layoutBody
        return (0 until body.childCount).map { body.getChildAt(it) }.filterIsInstance<TextView>().map {
            val lp = it.layoutParams as FrameLayout.LayoutParams
            // Each period row is 50 dp high, so a topMargin of dp(100) gives period 3.
            Block(it.text.toString().substringBefore("\n"), lp.leftMargin / column + 1, lp.topMargin / ScreenUtils.dp(50) + 1)
        }
    }

    private fun shownBlocks(table: CourseTableFragment, week: Int, done: (List<Block>) -> Boolean = { it.isNotEmpty() }): List<Block> {
        var shown = emptyList<Block>()
        // The page is looked up again on every poll. If waitFor gives up, the last blocks read are
        // returned, so the caller's assertion shows what was on screen.
        waitFor { page(table, week)?.let { shown = blocks(it) }; done(shown) }
        return shown
    }

    @Test
    fun currentWeekShowsItsCoursesAndThePickerMovesToAnotherWeek() {
        val (_, table) = courseTab()
        // Pager items are 0-based: item 4 is week 5.
        assertTrue(waitFor { table.binding.pagerCourse.currentItem == 4 })
        assertEquals("第5周 ▾", table.binding.weekButton.text.toString())
        // Week 5 is odd: the odd-week lab shows, the courses of the previous term do not.
        assertEquals(
            setOf(Block("数据结构", 1, 1), Block("数据结构", 3, 3), Block("计算机组成原理", 2, 5),
                Block("概率论与数理统计", 4, 1), Block("数据结构实验", 5, 5), Block("体育(三)", 5, 3)),
            shownBlocks(table, 5).toSet()
        )

        table.binding.weekButton.performClick()
        val picker = dialogs().last()
        (picker.findViewById<ViewGroup>(R.id.picker_columns).getChildAt(0) as NumberPicker).value = 5
        picker.findViewById<View>(R.id.picker_confirm).performClick()
        assertTrue(waitFor { table.binding.pagerCourse.currentItem == 5 })
        assertEquals("第6周 ▾", table.binding.weekButton.text.toString())
        val even = shownBlocks(table, 6)
        assertTrue(even.contains(Block("数据结构", 1, 1)))
        // Week 6 is even, so the odd-week lab is absent.
        assertFalse(even.any { it.name == "数据结构实验" })
    }

    @Test
    fun examsOfTheTermAreExamBlocks() {
        val (_, table) = courseTab()
        assertTrue(waitFor { table.binding.pagerCourse.currentItem == 4 })
        // An exam as the main screen stores it: type 2, one week, odd and even (Wednesday of week 9, periods 5-6).
        CourseRepository().save(CourseBean().apply {
            type = 2; kcName = "[考试]概率论与数理统计"; kcLocation = "东1-302"; kcWeekend = 3; kcStartTime = 5; kcEndTime = 6
            kcStartWeek = 9; kcEndWeek = 9; kcIsSingle = true; kcIsDouble = true; kcYear = AppSettings.getYear(); kcXuenian = AppSettings.getTerm()
        })
        // curPage is 0-based: 8 shows week 9.
        table.viewModel().curPage.value = 8
        val exam = shownBlocks(table, 9) { b -> b.any { it.name.startsWith("[考试]") } }.single { it.name.startsWith("[考试]") }
        assertEquals(3 to 5, exam.day to exam.period)
        val body = page(table, 9)!!.binding.layoutBody
        // Exam blocks are wrapped in a FrameLayout whose first child is a TextView reading 考.
        assertTrue((0 until body.childCount).any { (body.getChildAt(it) as? FrameLayout)?.getChildAt(0).let { t -> t is TextView && t.text == "考" } })
        // 导出到课程表 off: the table redraws without its exams at once
        AppSettings.isTimetableExportEnabled = false
        // isNotEmpty keeps an empty page caught in mid-redraw from passing.
        assertTrue(waitFor(2000) { blocks(page(table, 9)!!).let { b -> b.isNotEmpty() && b.none { it.name.startsWith("[考试]") } } })
        // Experiments (type 3) likewise go at once when their switch is turned off
        CourseRepository().save(CourseBean().apply {
            type = 3; kcName = "物理实验"; kcWeekend = 2; kcStartTime = 1; kcEndTime = 2
            kcStartWeek = 9; kcEndWeek = 9; kcIsSingle = true; kcIsDouble = true; kcYear = AppSettings.getYear(); kcXuenian = AppSettings.getTerm()
        })
        assertTrue(waitFor { blocks(page(table, 9)!!).any { it.name == "物理实验" } })
        AppSettings.isTimetableExportAltEnabled = false
        assertTrue(waitFor(2000) { blocks(page(table, 9)!!).let { b -> b.isNotEmpty() && b.none { it.name == "物理实验" } } })
    }

    @Test
    fun screenshotIsWholeWhenSettingsOpenAndTheActionWorksAgainAfterBack() {
        val (host, table) = courseTab()
        shownBlocks(table, 5)
        // The options menu is built into a throwaway PopupMenu so the real screenshot item can be
        // selected and its enabled state checked later.
        val shot = PopupMenu(host, table.view).menu.also { table.onCreateOptionsMenu(it, host.menuInflater) }.findItem(R.id.pl)
        table.onOptionsItemSelected(shot)
        assertTrue(waitFor { shadowOf(host).peekNextStartedActivityForResult() != null })
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(CourseSettingsActivity::class.java.name, started.intent.component!!.className)
        // The picture is complete (a JPEG ends with FF D9) when the settings screen opens
        val picture = File(started.intent.getStringExtra("shotPath")!!).readBytes()
        assertEquals(listOf(0xFF.toByte(), 0xD9.toByte()), picture.takeLast(2))
        // The action stays disabled while the settings screen is open.
        assertFalse(shot.isEnabled)
        // Even a cancelled result must re-enable the action.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertTrue(shot.isEnabled)
    }

    @Test
    fun clearedViewModelStopsObserving() {
        val store = ViewModelStore()
        // Creating the view model registers an observer on the loading LiveData; clearing the
        // store has to remove it again.
        ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[CourseViewModel::class.java]
        assertTrue(AppSettings.isLoadingLiveData().hasObservers())
        store.clear()
        assertFalse(AppSettings.isLoadingLiveData().hasObservers())
    }

    @Test
    fun addedCourseShowsAndDeletingItRemovesIt() {
        val (main, table) = courseTab()
        assertTrue(shownBlocks(table, 5).isNotEmpty())
        table.onOptionsItemSelected(RoboMenuItem(R.id.p5))
        // The form is built from the intent the menu item started.
        val form = Robolectric.buildActivity(NewAddCourseActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        form.findViewById<TextView>(R.id.add_course_name).text = "线性代数"
        // Spinner positions are 0-based: 5 is Saturday (block day 6), start 8 is period 9 and end
        // 9 is period 10.
        form.findViewById<Spinner>(R.id.add_course_weekday).setSelection(5)
        form.findViewById<Spinner>(R.id.add_course_start_time).setSelection(8)
        form.findViewById<Spinner>(R.id.add_course_end_time).setSelection(9)
        form.findViewById<View>(R.id.add_course_save).performClick()
        assertTrue(form.isFinishing)
        val added = Block("线性代数", 6, 9)
        assertTrue(added in shownBlocks(table, 5) { added in it })
        // A course the user adds is stored with type 1, unlike exams (2) and experiments (3).
        assertEquals(1, runBlocking { CourseRepository().getCachedCourses() }.single { it.kcName == "线性代数" }.type)

        val body = page(table, 5)!!.binding.layoutBody
        (0 until body.childCount).map { body.getChildAt(it) }.first { (it as? TextView)?.text?.startsWith("线性代数") == true }.performClick()
        assertTrue(waitFor { dialogs().isNotEmpty() })
        dialogs().last().findViewById<View>(R.id.course_detail_delete).performClick()
        // isNotEmpty keeps a page caught mid-redraw from counting as the course being gone.
        assertFalse(added in shownBlocks(table, 5) { it.isNotEmpty() && added !in it })
    }

    private fun CourseTableFragment.viewModel(): CourseViewModel = binding.viewModel!!

    /** A finger dragging across [pager] from its right edge to its left, as a user swipes to the next week. */
    private fun swipeToNextWeek(pager: View) {
        val start = SystemClock.uptimeMillis()
        // Events are 10 ms apart, and x moves from 0.9 to 0.1 of the width in steps of 0.08 (step
        // 10: 0.9 - 0.8 = 0.1).
        fun touch(step: Int, action: Int) = MotionEvent.obtain(start, start + step * 10L, action,
            pager.width * (0.9f - step * 0.08f), pager.height / 2f, 0).also { pager.dispatchTouchEvent(it); it.recycle() }
        touch(0, MotionEvent.ACTION_DOWN)
        (1..10).forEach { touch(it, MotionEvent.ACTION_MOVE) }
        touch(10, MotionEvent.ACTION_UP)
        // Idles the main looper so the pager finishes settling before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The on-screen top of a view. */
    private fun top(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }[1]

    @Test
    fun afterScrollingOneWeekTheNextWeeksBlocksSitBesideTheirPeriods() {
        val (_, table) = courseTab()
        shownBlocks(table, 5)
        val week5 = page(table, 5)!!
        // The body and the time column must be the same height for blocks to line up with their
        // periods.
        assertEquals(table.binding.timeColumn.height, week5.binding.layoutBody.height)
        // Scrolls week 5 down by 120 dp; the next week's page and the shared time column must
        // follow that offset.
        week5.binding.scrollView.scrollTo(0, ScreenUtils.dp(120))
        swipeToNextWeek(table.binding.pagerCourse)
        assertTrue(waitFor { table.binding.pagerCourse.currentItem == 5 })
        fun blocksBesideTheirPeriods(week: Int) {
            val blocks = shownBlocks(table, week)
            val body = page(table, week)!!.binding.layoutBody
            assertTrue(waitFor { page(table, week)!!.binding.scrollView.scrollY == ScreenUtils.dp(120) })
            assertEquals(ScreenUtils.dp(120), table.binding.scrollView.scrollY)
            val first = (0 until body.childCount).map { body.getChildAt(it) }.first { it is TextView }
            // The first block's top must match the top of its period's cell in the time column.
            assertEquals(top(table.binding.timeColumn.getChildAt(blocks.first().period - 1)), top(first))
        }
        blocksBesideTheirPeriods(6)
        // A week whose page did not exist yet
        table.viewModel().curPage.value = 8
        blocksBesideTheirPeriods(9)
    }

    @Test
    fun swipingChangesTheWeekOnlyWhileItsSwitchIsOn() {
        AppSettings.isSwipeWeekSwitchEnabled = false
        val (_, table) = courseTab()
        shownBlocks(table, 5)
        swipeToNextWeek(table.binding.pagerCourse)
        // With swiping off, the pager stays on item 4, but setting curPage in code still moves it.
        assertEquals(4, table.binding.pagerCourse.currentItem)
        table.viewModel().curPage.value = 7
        assertTrue(waitFor { table.binding.pagerCourse.currentItem == 7 })
        AppSettings.isSwipeWeekSwitchEnabled = true
        swipeToNextWeek(table.binding.pagerCourse)
        assertTrue(waitFor { table.binding.pagerCourse.currentItem == 8 })
    }

    @Test
    fun widgetsShowThisWeeksTableAndThePinRowsWork() {
        // Monday of the current week at 00:00, so today falls in week 1.
        val monday = Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.MONDAY; set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
        }
        AppSettings.setTermStart(monday.timeInMillis)
        AppSettings.setYear(2030)
        AppSettings.setTerm(1)
        val room: RoomDB.Companion = RoomDB.Companion
        val dao = room.getInstance().getCourseDao()
        dao.insertCourseBean(CourseBean().apply {
            kcName = "编译原理"; kcWeekend = 4; kcStartTime = 3; kcEndTime = 4; kcStartWeek = 1; kcEndWeek = 1
            kcIsSingle = true; kcIsDouble = true; kcYear = 2030; kcXuenian = 1
        })
        val context = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(TableWidgetProvider::class.java, R.layout.widget_table)
        val texts = texts(widgets.getViewFor(id))
        assertTrue(texts.contains("第1周") && texts.contains("周四") && texts.contains("3-4节\n编译原理\n"))

        val screen = Robolectric.buildActivity(AddWidgetActivity::class.java).setup().get()
        val rows = texts(screen.window.decorView)
        assertTrue(rows.containsAll(listOf("下节课上什么", "课程表")))
        screen.binding.layoutNextclass.root.performClick()
        assertEquals(BrowserActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    private fun texts(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun nextClassIsTheFirstOfTodayNotYetBegun() {
        // clear() zeroes the time fields, so this is midnight on 2 September 2024, a Monday.
        val monday = Calendar.getInstance().apply { clear(); set(2024, Calendar.SEPTEMBER, 2) }
        AppSettings.setTermStart(monday.timeInMillis)
        AppSettings.setYear(2024)
        AppSettings.setTerm(1)
        fun course(name: String, start: Int, odd: Boolean = true, even: Boolean = true) = CourseBean().apply {
            // Every course is on Monday, two periods long, in weeks 1–16.
            kcName = name; kcWeekend = 1; kcStartTime = start; kcEndTime = start + 1; kcStartWeek = 1; kcEndWeek = 16
            kcIsSingle = odd; kcIsDouble = even; kcYear = 2024; kcXuenian = 1
        }
        // C runs only in odd weeks and D only in even weeks.
        val courses = listOf(course("A", 1), course("B", 3), course("C", 5, even = false), course("D", 7, odd = false))
        fun at(week: Int, day: Int, hour: Int, minute: Int) = (monday.clone() as Calendar).apply {
            // E.g. at(2, 1, 12, 0) is Monday 9 September at 12:00.
            add(Calendar.DAY_OF_MONTH, (week - 1) * 7 + day - 1); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute)
        }
        // By 8:30, A has begun, so B is next.
        assertEquals("B", NextClassUpdater.nextClass(courses, at(1, 1, 8, 30))?.kcName)
        assertEquals("C", NextClassUpdater.nextClass(courses, at(1, 1, 12, 0))?.kcName)
        // Week 2 is even, so C is skipped and D is next.
        assertEquals("D", NextClassUpdater.nextClass(courses, at(2, 1, 12, 0))?.kcName)
        assertNull(NextClassUpdater.nextClass(courses, at(1, 1, 21, 0)))
        // Only today's courses count, and all of them are on Monday.
        assertNull(NextClassUpdater.nextClass(courses, at(1, 2, 7, 0)))
    }
}
