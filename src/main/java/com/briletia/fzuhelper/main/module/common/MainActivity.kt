/*
 * Hosts three bottom-navigation tabs and, at startup, refreshes course, exam, score and rank data
 * in the background. init builds fragmentMap from LazyFragment entries, restores or defaults
 * currentItemId and shows that tab. When auto sync is on, it runs the refresh chain on
 * Dispatchers.IO and then asks the course tab, on the main thread, to select the current semester.
 * Tab changes go through onNavigationItemSelected and switchFragment, which hide and show
 * fragments instead of replacing them, so each tab keeps its state. Exams are also stored as
 * course entries; if that raises the max week, a RECREATE event sets needRecreate and the activity
 * recreates itself at its next onStart.
 */
package com.briletia.fzuhelper.main.module.common

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lihang.ShadowLayout
import com.tencent.bugly.crashreport.CrashReport
import com.briletia.fzuhelper.course.ui.course.CourseTableFragment
import com.briletia.fzuhelper.event.RxBusBean
import com.briletia.fzuhelper.main.model.bean.UserInfoBean
import com.briletia.fzuhelper.model.db.bean.CourseBean
import com.briletia.fzuhelper.model.db.bean.Exam
import com.briletia.fzuhelper.model.db.bean.FDScore
import com.briletia.fzuhelper.main.module.toolbox.ToolboxFragment
import com.helper.west2ol.fzuhelper.R
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import unnamed.AppActivity
import unnamed.AppHelper
import unnamed.AppRepository
import unnamed.BackFragmentInterface
import unnamed.BaseActivity
import unnamed.CommonUtils
import unnamed.DataManager
import unnamed.EduApi
import com.jeremyliao.liveeventbus.LiveEventBus
import unnamed.MineFragment
import unnamed.NotifyHelper
import unnamed.Preloader
import unnamed.PushManager
import unnamed.ResourceManager
import unnamed.ThemeManager
import unnamed.ThreadPool
import unnamed.ToastUtils
import unnamed.UiUtils
import unnamed.UpNavigationInterface
import unnamed.UserInfoListener
import unnamed.WeeklyDataApi
import unnamed.launchJob
import unnamed.launchTask

@AppActivity
open class MainActivity : BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener, UserInfoListener {

    /**
     * Keyed by bottom-nav item id; must be assigned in init before any navigation, back or options
     * callback reads it.
     */
    private lateinit var fragmentMap: Map<Int, LazyFragment>
    /**
     * Id of the tab now shown; showCurrentFragment and switchFragment both expect it to be a key
     * of fragmentMap.
     */
    private var currentItemId: Int = 0
    /**
     * Time of the last back press that showed the exit hint; a second press within 2000 ms of it
     * exits.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Set by the RECREATE observer and consumed in onStart, so recreation waits until the activity
     * next starts.
     */
    private var needRecreate: Boolean = false

    override val layoutResId: Int
        get() = R.layout.b0

    override fun setToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
    }

    /**
     * Clears the title so the toolbar starts empty.
     */
    override fun setActionBarTitle() {
        title = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Preloading runs on the thread pool alongside the rest of creation, so it does not delay
        // super.onCreate.
        ThreadPool.execute(Runnable {
            Preloader.preload(this@MainActivity)
        })
        super.onCreate(savedInstanceState)
    }

    override fun init(savedInstanceState: Bundle?) {
        val user = DataManager.getUserName()
        val id = DataManager.getAccount()
        if (user.isNotEmpty() && id.isNotEmpty()) {
            // The crash reporter gets the account and user name joined by a space, and only when
            // both are non-empty.
            CrashReport.setUserId("$id $user")
        }
        setActionBarTitle()
        // Listeners are attached here before selectedItemId is set below, so that assignment
        // reaches onNavigationItemSelected.
        initBottomNav()
        observeRecreateEvent()
        fragmentMap = mapOf(
            R.id.p7 to LazyFragment({ CourseTableFragment() }),
            R.id.pr to LazyFragment({ ToolboxFragment.newInstance() }),
            R.id.ps to LazyFragment({ MineFragment.instance() })
        )
        // A restored instance reopens the saved tab; a fresh start falls back to the course tab.
        currentItemId = savedInstanceState?.getInt("curItemId") ?: R.id.p7
        // Because currentItemId already equals this id, the listener this triggers skips
        // switchFragment, while the event reports for the two other tabs still run.
        findViewById<BottomNavigationView>(R.id.qz).selectedItemId = currentItemId
        // Adds only the current tab's fragment; the other tabs are built the first time they are
        // selected.
        showCurrentFragment()
        AppHelper.checkUpdate(this, false, null)
        if (DataManager.getAccount().isNotEmpty()) {
            AppHelper.syncUserData(this)
        }
        if (DataManager.isAutoSync()) {
            launchTask(Dispatchers.IO) {
                // The semester key is the year, a literal 0, then the Xuenian value, so a Xuenian
                // of 2 gives the year followed by "02"; notifyNewGrades and saveExamsAsCourses use
                // the same six-character form.
                val semester = "${DataManager.getYear()}0${DataManager.getXuenian()}"
                if (DataManager.getCourseSemesters().indexOf(semester) < 0) {
                    //没有课，重新从教务拉取课表
                    EduApi.fetchCourses()
                }
                // For any login type other than 5, the four refreshes run one after another, each
                // skipping itself when its data is still fresh.
                if (DataManager.getLoginType() != 5) {
                    syncScoresIfStale()
                    refreshExamsIfStale()
                    refreshDailyData()
                    loadWeeklyRank()
                }
                withContext(Dispatchers.Main) {
                    // Touching the course tab from the main thread after syncing, if that tab's
                    // fragment was created.
                    val fragment = fragmentMap[R.id.p7]?.fragment as? CourseTableFragment
                    fragment?.selectCurrentSemester()
                }
            }
        }
        if (DataManager.isCrashed()) {
            DataManager.setCrashed(false)
            AlertDialog.Builder(this).setTitle("提示").setMessage("检测到App最近发生过闪退，是否愿意加入反馈QQ群告诉我们问题发生的场景？").setPositiveButton("加入QQ群") { _, _ ->
                AppHelper.joinFeedbackGroup(this)
            }.setNegativeButton("不了，谢谢", null).show()
        }
    }

    /**
     * Reloads exams at most once every five minutes (300000 ms). Sorting by address orders exams
     * by the date and time text at its start. Stored exams are replaced even when the result is
     * empty, but then the update time is left alone, so the next call fetches again and no exam
     * courses are written.
     */
    suspend fun refreshExamsIfStale() {
        val elapsed = System.currentTimeMillis() - DataManager.getExamUpdateTime()
        if (elapsed < 5 * 60 * 1000L) return

        val xnm = "${DataManager.getYear()}0${DataManager.getXuenian()}"
        val exams = EduApi.getExams(xnm)
            .sortedBy { it.address }
        withContext(Dispatchers.IO) {
            DataManager.dropExams()
            DataManager.insertExams(exams)
        }
        if (exams.isEmpty()) return

        DataManager.setExamUpdateTime(System.currentTimeMillis())
        saveExamsAsCourses(exams, xnm)
    }

    /**
     * Fetches scores at most once every five minutes; an empty result leaves stored scores and the
     * update time unchanged.
     */
    suspend fun syncScoresIfStale() {
        val elapsed = System.currentTimeMillis() - DataManager.getScoreUpdateTime()
        if (elapsed < 5 * 60 * 1000L) return

        val scores = EduApi.getScores()
        if (scores.isEmpty()) return

        // Must run before saveScores, because notifyNewGrades compares remote scores against the
        // stored ones that saveScores then overwrites.
        notifyNewGrades(scores)
        AppRepository.saveScores(scores)
        DataManager.setScoreUpdateTime(System.currentTimeMillis())
    }

    /**
     * Runs at most once per 86400000 ms (one day); the update time advances only when the fetch
     * returns data.
     */
    suspend fun refreshDailyData() {
        if (System.currentTimeMillis() - DataManager.getDailyUpdateTime() < 86400000L) return
        val xnm = "${DataManager.getYear()}0${DataManager.getXuenian()}"
        val remoteData = EduApi.getDailyData(xnm)
        if (remoteData.isEmpty()) return
        DataManager.setDailyUpdateTime(System.currentTimeMillis())
    }

    private fun loadWeeklyRank() {
        val nowTime = System.currentTimeMillis()
        val nowTimeCalendar = Calendar.getInstance()
        var dayOfWeek = nowTimeCalendar[Calendar.DAY_OF_WEEK]
        // Converts Calendar's Sunday-first numbering to Monday = 1 through Sunday = 7.
        dayOfWeek = if (dayOfWeek == Calendar.SUNDAY) 7 else dayOfWeek - 1
        // Whole weeks elapsed since term start; 604800000 ms is one week. With 10.5 days elapsed,
        // weeksElapsed is 1.
        val weeksElapsed = ((nowTime - DataManager.getTermStartTime()) / 604800000).toInt()
        // On Sunday (dayOfWeek 7) one more week is added, so Sunday counts toward the following
        // week.
        val week = weeksElapsed + if (dayOfWeek == 7) 1 else 0
        // The result only updates the stored hour rank; a null result stores 0.0.
        WeeklyDataApi.getWeeklyData(DataManager.getAccount(), week) { data ->
            //not to refresh view, just refresh data
            DataManager.setHourRank(data?.hour_rank ?: 0.0)
        }
    }

    /**
     * Turns each exam into a one-week course entry whose address text is read by fixed positions:
     * year 0..4, month 5..7, day 8..10, start hour and minute 12..14 and 15..17, end hour and
     * minute 18..20 and 21..23, and location from 24 on. Earlier entries are dropped with the same
     * value 2 that each new bean gets as its type. Any exam that fails to parse is logged and
     * skipped, so the rest are still saved.
     */
    private fun saveExamsAsCourses(exams: List<Exam>, xnm: String): Job {
        return launchJob {
            var maxWeekChanged = false
            DataManager.dropCustomCourseBeans(2)
            val priority = DataManager.getCoursePriority()
            for (e in exams) {
                try {
                    // Addresses of 23 characters or fewer lack the location that substring(24)
                    // reads, so they are skipped.
                    if (e.address.length <= 23) continue
                    val calendar = Calendar.getInstance()
                    calendar[Calendar.YEAR] = e.address.substring(0, 4).toInt()
                    calendar[Calendar.MONTH] = e.address.substring(5, 7).toInt() - 1
                    calendar[Calendar.DAY_OF_MONTH] = e.address.substring(8, 10).toInt()
                    val beginHour = e.address.substring(12, 14).toInt()
                    val beginMinute = e.address.substring(15, 17).toInt()
                    val endHour = e.address.substring(18, 20).toInt()
                    val endMinute = e.address.substring(21, 23).toInt()
                    val startTime: Int
                    // The start time is mapped to the first slot whose cutoff it precedes; a 10:20
                    // start is past 9:05 and 10:00 but before 11:05, so it takes slot 3.
                    startTime = if (beginHour < 9 || beginHour == 9 && beginMinute < 5) {
                        1
                    } else if (beginHour < 10) {
                        2
                    } else if (beginHour < 11 || beginHour == 11 && beginMinute < 5) {
                        3
                    } else if (beginHour < 12) {
                        4
                    } else if (beginHour < 14 || beginHour == 14 && beginMinute < 45) {
                        5
                    } else if (beginHour < 15 || beginHour == 15 && beginMinute < 40) {
                        6
                    } else if (beginHour < 16 || beginHour == 16 && beginMinute < 35) {
                        7
                    } else if (beginHour < 17 || beginHour == 17 && beginMinute < 30) {
                        8
                    } else if (beginHour < 19 || beginHour == 19 && beginMinute < 45) {
                        9
                    } else if (beginHour < 20 || beginHour == 20 && beginMinute < 35) {
                        10
                    } else {
                        11
                    }
                    val endTime: Int
                    // The end time uses its own cutoffs; a 12:00 end is before 14:15 and past
                    // 11:30, so it takes slot 4, and a 10:20 to 12:00 exam spans slots 3 to 4.
                    endTime = if (endHour < 9 || endHour == 9 && endMinute < 30) {
                        1
                    } else if (endHour < 10 || endHour == 10 && endMinute < 35) {
                        2
                    } else if (endHour < 11 || endHour == 11 && endMinute < 30) {
                        3
                    } else if (endHour < 14 || endHour == 14 && endMinute < 15) {
                        4
                    } else if (endHour < 15 || endHour == 15 && endMinute < 10) {
                        5
                    } else if (endHour < 16 || endHour == 16 && endMinute < 5) {
                        6
                    } else if (endHour < 17) {
                        7
                    } else if (endHour < 19 || endHour == 19 && endMinute < 15) {
                        8
                    } else if (endHour < 20 || endHour == 20 && endMinute < 10) {
                        9
                    } else if (endHour < 21) {
                        10
                    } else {
                        11
                    }
                    val timemillis = calendar.timeInMillis
                    val week = CommonUtils.getWeekIndex(DataManager.getTermStartTime(), timemillis)
                    // Only a later week raises the stored max week, and then a single RECREATE
                    // event is posted after the loop.
                    if (DataManager.getMaxWeek() < week) {
                        DataManager.setMaxWeek(week)
                        maxWeekChanged = true
                    }
                    val loc = e.address.substring(24)
                    // Maps Calendar's Sunday-first day to Monday = 1 through Sunday = 7 for
                    // kcWeekend.
                    var day = calendar[Calendar.DAY_OF_WEEK] - 1
                    day = if (day == 0) 7 else day
                    val sameNameCourse = DataManager.findCourseByName(e.name)
                    val examed = CourseBean()
                    examed.type = 2
                    // Reusing the colour of a course with the same name ties the exam to its
                    // course visually; otherwise a random value from 0 to 15 is picked.
                    examed.kcBackgroundId = sameNameCourse?.kcBackgroundId
                            ?: CommonUtils.randomInt(0, 15)
                    examed.kcStartWeek = week
                    examed.kcEndWeek = week
                    examed.kcStartTime = startTime
                    examed.kcEndTime = endTime
                    examed.teacher = e.teacher
                    // Both flags are set so the entry is not filtered out by odd or even weeks.
                    examed.kcIsSingle = true
                    examed.kcIsDouble = true
                    examed.kcLocation = loc
                    examed.kcWeekend = day
                    examed.kcName = "[考试]" + e.name
                    // Reads back the six-character semester key: first four characters as the
                    // year, last two as the Xuenian value.
                    examed.kcYear = xnm.substring(0, 4).toInt()
                    examed.kcXuenian = xnm.substring(4, 6).toInt()
                    // The note keeps the raw time range text between positions 12 and 23.
                    examed.kcNote = e.address.substring(12, 23)
                    examed.priority = priority
                    DataManager.insertCourseBean(examed)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            if (maxWeekChanged) {
                //最大周数变了，重新加载
                RxBusBean(RxBusBean.TYPE.RECREATE).apply {
                    LiveEventBus.get(RxBusBean::class.java).post(this)
                }
            }
        }
    }

    private fun initBottomNav() {
        findViewById<BottomNavigationView>(R.id.qz).setOnNavigationItemReselectedListener { }
        findViewById<BottomNavigationView>(R.id.qz).setOnNavigationItemSelectedListener(this)//选择监听
        findViewById<BottomNavigationView>(R.id.qz).itemIconTintList = null
        // Elongated screens get a 68 dp bar instead of 56 dp, and the shadow layout is kept 8 dp
        // taller than the bar.
        val navHeight = if (isTabletScreen()) UiUtils.dp2px(68) else UiUtils.dp2px(56)
        findViewById<BottomNavigationView>(R.id.qz).layoutParams.height = navHeight
        findViewById<ShadowLayout>(R.id.lt).layoutParams.height = navHeight + UiUtils.dp2px(8)
        // A custom bar background from the skin file is applied only in theme mode 0 and only if
        // the file exists.
        if (ThemeManager.getThemeMode() == 0) {
            val navSkinFile = File(getExternalFilesDir("skin"), "nav_skin")
            if (navSkinFile.exists()) {
                findViewById<BottomNavigationView>(R.id.qz).background = navSkinFile.inputStream().use { Drawable.createFromStream(it, "nav_skin") }
            }
        }
    }

    private fun showCurrentFragment() {
        // The !! relies on currentItemId being a key of fragmentMap, which holds for the default
        // and for ids saved by onSaveInstanceState.
        val lf = fragmentMap[currentItemId]!!
        val fragment = lf.lazy()
        lf.fragment = fragment
        supportFragmentManager.beginTransaction()
            .add(R.id.ow, fragment)
            .commit()
    }

    /**
     * 选择底部标签
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        try {
            // Reselecting the current tab does nothing here; the reselect listener set in
            // initBottomNav is also empty.
            if (currentItemId != item.itemId) {
                switchFragment(item.itemId)
            }
            when (item.itemId) {
                R.id.ps -> {
                    AppRepository.reportEvent("wd")
                }

                R.id.pr -> {
                    AppRepository.reportEvent("gjx")
                }
            }
        } catch (ex: IllegalStateException) {
        }
        return true
    }

    /**
     * Uses the real display size, inverted when below 1, so orientation does not matter: 1080x2160
     * gives 2.0 and returns true, 1080x1920 gives about 1.78 and returns false. A missing
     * WindowManager yields false.
     */
    private fun isTabletScreen(): Boolean {
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        return windowManager?.run {
            val display = windowManager.defaultDisplay
            val point = Point()
            display.getRealSize(point)
            var aspectRatio = point.x.toFloat() / point.y.toFloat()
            if (aspectRatio < 1) {
                aspectRatio = 1 / aspectRatio
            }
            aspectRatio >= 1.97f
        } ?: false
    }

    /**
     * Hides the current fragment and adds or shows the new one in one transaction, creating the
     * new one only on its first visit. The current entry's fragment is assumed non-null, which
     * showCurrentFragment or an earlier switch guarantees.
     */
    private fun switchFragment(newItemId: Int) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        val curLF = fragmentMap[currentItemId]
        curLF?.let {
            val newLF = fragmentMap[newItemId]
            transaction.hide(it.fragment!!)
            if (newLF!!.fragment == null) {
                val fragment = newLF.lazy()
                newLF.fragment = fragment
                transaction.add(R.id.ow, fragment)
            } else {
                transaction.show(newLF.fragment!!)
            }
            // The bar starts empty for the new tab; its fragment sets its own title, if it has one.
            setActionBarTitle()
            transaction.commit()
            currentItemId = newItemId
            // Theme modes 0 and 2 always turn dark status-bar text off; other modes turn it on,
            // except on the ps tab in mode 1 with a mine background set.
            if (ThemeManager.getThemeMode() == 0 ||
                ThemeManager.getThemeMode() == 2) {
                UiUtils.setStatusBarDarkText(this, false)
            } else {
                if (newItemId == R.id.ps && ThemeManager.getThemeMode() == 1
                    && DataManager.getMineBackground().isNotEmpty()) {
                    UiUtils.setStatusBarDarkText(this, false)
                } else {
                    UiUtils.setStatusBarDarkText(this, true)
                }
            }

        }


    }

    override fun onStart() {
        super.onStart()
        // Cleared before recreate so the restarted activity does not recreate again.
        if (needRecreate) {
            needRecreate = false
            recreate()
        }
    }

    private fun observeRecreateEvent() {
        // Observing with this activity as owner ties the subscription to its lifecycle; the event
        // only marks the flag and onStart does the recreation.
        LiveEventBus.get(RxBusBean::class.java).observe(this, Observer<RxBusBean> {
            if (it.type == RxBusBean.TYPE.RECREATE) {
                needRecreate = true
            }
        })
    }

    override fun onUserInfo(week: Int, year: Int, term: Int) {
        // Rebroadcasts the week, year and term to LiveEventBus subscribers of UserInfoBean.
        val bean = UserInfoBean(week, year, term)
        LiveEventBus.get(UserInfoBean::class.java).post(bean)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button goes first to the current fragment if it implements UpNavigationInterface;
        // returning true there consumes it.
        if (item.itemId == android.R.id.home) {
            var lf = fragmentMap[currentItemId]
            var fragment = lf?.fragment
            if (fragment is UpNavigationInterface) {
                if (fragment.onUpPressed()) {
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back is offered in order to the current fragment, then to a jump back to the course tab when
     * that setting is on, then to a two-press exit.
     */
    override fun onBackPressed() {
        var lf = fragmentMap[currentItemId]
        var fragment = lf?.fragment
        if (fragment is BackFragmentInterface) {
            if (fragment.onBackPressed()) {
                return
            }
        }
        if (DataManager.isBackToCourse() && currentItemId != R.id.p7) {
            // Setting the selected item goes through onNavigationItemSelected, which switches the
            // fragment and updates currentItemId.
            findViewById<BottomNavigationView>(R.id.qz).selectedItemId = R.id.p7
            return
        }
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.show("再按一次返回键退出程序")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in init to reopen the same tab.
        outState.putInt("curItemId", currentItemId)
    }

    override fun onDestroy() {
        // Resources are released before the base class tears down.
        ResourceManager.release()
        super.onDestroy()
    }

    /**
     * Looks only at scores for the current year and Xuenian. A score text that is empty or
     * contains 成绩 counts as unreleased. If the stored copy is unreleased and the remote one is
     * released, its key is notified; if nothing is stored and the remote one is unreleased, its
     * key is saved as pending and subscribed only when both push and auto download are enabled.
     */
    suspend fun notifyNewGrades(remoteScores: List<FDScore>) {
        val pushEnabled = PushManager.isEnabled()
        val autoDownloadGrade = DataManager.isAutoDownloadGrade()
        val releasedKeys = ArrayList<String>()
        val pendingKeys = ArrayList<String>()
        for (remote in remoteScores) {
            if (remote.year != DataManager.getYear() || remote.xuenian != DataManager.getXuenian()) {
                continue
            }
            val local = DataManager.findScore(remote)
            if (local != null && (local.score.contains("成绩") || local.score.isEmpty()) && !remote.score.contains("成绩") && remote.score.isNotEmpty()) {
                val semester = String.format("%04d%02d", remote.year, remote.xuenian)
                // Keys look like "grade_" plus the six-digit semester, the course name and the
                // teacher, joined by underscores; a Xuenian of 1 is padded to "01".
                releasedKeys.add("grade_" + semester + "_" + remote.name + "_" + remote.teacher)
            } else if (local == null && (remote.score.contains("成绩") || remote.score.isEmpty())) {
                val semester = String.format("%04d%02d", remote.year, remote.xuenian)
                pendingKeys.add("grade_" + semester + "_" + remote.name + "_" + remote.teacher)
            }
        }
        if (releasedKeys.isNotEmpty()) {
            NotifyHelper.notifyUpdates("grade", releasedKeys)
        }
        if (pendingKeys.isNotEmpty()) {
            DataManager.savePendingGrades(pendingKeys)
            if (autoDownloadGrade && pushEnabled) {
                PushManager.subscribe(pendingKeys)
            }
        }
    }

    /**
     * Holds a tab's factory and, once created, its fragment; fragment stays null until the tab is
     * first shown.
     */
    data class LazyFragment(var lazy: () -> Fragment, var fragment: Fragment? = null)
}
