/*
 * Drives a settings screen of switches, each bound to a boolean in AppSettings, and adds or
 * removes courses, exams and experiments in the device calendar. initView sets each switch from
 * its stored flag before attaching a listener. For the three calendar-export switches it also
 * stores that listener in the switch's tag. Flipping one of those calls
 * checkCalendarPermissionAndApply, which asks for calendar permissions through Dexter: on grant it
 * saves the flag and calls syncCalendarEvents, and on denial it flips the switch back.
 * syncCalendarEvents shows a blocking progress dialog, runs the work through CoroutineLauncher and
 * reports the outcome with toasts.
 */
package com.briletia.fzuhelper.main.module.settings.activity

import android.Manifest
import android.app.ProgressDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView

import com.helper.west2ol.fzuhelper.R
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import unnamed.AppSettings
import unnamed.AsyncUtils
import unnamed.BaseActivity
import unnamed.CalendarSyncManager
import unnamed.CoroutineLauncher
import unnamed.ReminderScheduler
import unnamed.showSuccessToast
import unnamed.showToast
import unnamed.showWarningToast

class NotificationSettingsActivity : BaseActivity() {

    // Course types 0 and 1 are always exported; 2 and 3 only when their timetable export is enabled
    private val courseList by lazy {
        val isCourseTableExport = AppSettings.instance.isTimetableExportEnabled
        val isCourseTableExportAlt = AppSettings.instance.isTimetableExportAltEnabled
        AppSettings.instance.allCourses.filter { bean ->
            (bean.type == 0 || bean.type == 1) ||
                    (isCourseTableExport && bean.type == 2) ||
                    (isCourseTableExportAlt && bean.type == 3)
        }.toList()
    }

    /**
     * Queried on first read by syncCalendarEvents and reused for every later add in this activity,
     * so the query runs at most once per instance.
     */
    private val examList by lazy { AppSettings.instance.queryExamList() }

    private val experimentList by lazy { AppSettings.instance.queryExperimentList() }

    /**
     * Shared by every sync. It is not cancelable, so the user cannot dismiss it while work runs,
     * and only the onFinally callback below dismisses it.
     */
    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(this@NotificationSettingsActivity).apply {
            setCancelable(false)
        }
    }

    // type: 0 = courses, 2 = exams, 3 = experiments
    private fun syncCalendarEvents(add: Boolean, type: Int) {
        progressDialog.setMessage(if (add) "正在添加" else "正在移除")
        progressDialog.show()
        CoroutineLauncher.launch(this@NotificationSettingsActivity, block = {
            if (add) {
                when (type) {
                    CalendarSyncManager.TYPE_COURSE -> {
                        if (courseList.isEmpty()) {
                            showWarningToast("暂无课程")
                            return@launch
                        }
                        AsyncUtils.runAndAwait { CalendarSyncManager.instance.addCourses(courseList) }
                    }
                    CalendarSyncManager.TYPE_EXAM -> {
                        if (examList.isEmpty()) {
                            showWarningToast("暂无考试")
                            return@launch
                        }
                        AsyncUtils.runAndAwait { CalendarSyncManager.instance.addExams(examList) }
                    }
                    CalendarSyncManager.TYPE_EXPERIMENT -> {
                        if (experimentList.isEmpty()) {
                            showWarningToast("暂无实验")
                            return@launch
                        }
                        AsyncUtils.runAndAwait { CalendarSyncManager.instance.addExperiments(experimentList) }
                    }
                }
                showSuccessToast("添加完成！！")
            } else {
                AsyncUtils.runAndAwait { CalendarSyncManager.instance.removeEvents(this@NotificationSettingsActivity, type) }
                showSuccessToast("已移除")
            }
        }, onError = {
            if (add) showToast("添加失败") else showToast("移除失败")
        }, onFinally = { progressDialog.dismiss() })
    }

    /**
     * Reads button.isChecked inside the callback, so the value used is the switch's state after
     * the user's flip. Precondition: the switch's tag must hold its OnCheckedChangeListener, as
     * initView sets up for the three calendar rows; any other tag makes the cast in the denial
     * branch fail.
     */
    private fun checkCalendarPermissionAndApply(button: CompoundButton, type: Int) {
        Dexter.withContext(this)
            .withPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    val value = button.isChecked
                    if (report.areAllPermissionsGranted()) {
                        when (type) {
                            // The flag is stored before the sync starts; true adds the entries and
                            // false removes them.
                            CalendarSyncManager.TYPE_COURSE -> AppSettings.instance.isCourseCalendarExportEnabled = value
                            CalendarSyncManager.TYPE_EXAM -> AppSettings.instance.isExamCalendarExportEnabled = value
                            CalendarSyncManager.TYPE_EXPERIMENT -> AppSettings.instance.isExperimentCalendarExportEnabled = value
                        }
                        syncCalendarEvents(value, type)
                    } else {
                        showToast("请授予日历权限!")
                        // Revert the switch without re-triggering the listener kept in its tag
                        button.setOnCheckedChangeListener(null)
                        button.toggle()
                        button.setOnCheckedChangeListener(button.tag as CompoundButton.OnCheckedChangeListener)
                    }
                }

                // The request goes on to the system prompt, so a result is always delivered.
                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                    token.continuePermissionRequest()
                }
            }).check()
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Each row is an included layout holding a title TextView xa and a Switch wm. Calling
        // findViewById inside apply searches only that row, which lets every row reuse the same
        // two ids.
        findViewById<View>(R.id.m3).apply {
            findViewById<TextView>(R.id.xa).text = "导出到日历"
            // isChecked is set before any listener is attached, so restoring the stored state
            // fires no handler and, for calendar rows, no permission request.
            findViewById<Switch>(R.id.wm).isChecked = AppSettings.instance.isCourseCalendarExportEnabled
            // Ignores the callback's arguments and looks the switch up again, passing it as the
            // button that checkCalendarPermissionAndApply may flip back.
            val listener = CompoundButton.OnCheckedChangeListener { _, _ ->
                checkCalendarPermissionAndApply(findViewById(R.id.wm), CalendarSyncManager.TYPE_COURSE)
            }
            // Kept in the tag so the denial branch can detach and reattach this same listener
            // around its revert.
            findViewById<Switch>(R.id.wm).tag = listener
            findViewById<Switch>(R.id.wm).setOnCheckedChangeListener(listener)
        }

        findViewById<View>(R.id.m6).apply {
            findViewById<TextView>(R.id.xa).text = "显示非本周课程"
            findViewById<Switch>(R.id.wm).isChecked = AppSettings.instance.isShowNonCurrentWeekEnabled
            findViewById<Switch>(R.id.wm).setOnCheckedChangeListener { _, isChecked ->
                AppSettings.instance.isShowNonCurrentWeekEnabled = isChecked
            }
        }
        findViewById<View>(R.id.m5).apply {
            findViewById<TextView>(R.id.xa).text = "左右滑动切换周数"
            findViewById<Switch>(R.id.wm).isChecked = AppSettings.instance.isSwipeWeekSwitchEnabled
            findViewById<Switch>(R.id.wm).setOnCheckedChangeListener { _, isChecked ->
                AppSettings.instance.isSwipeWeekSwitchEnabled = isChecked
            }
        }
        findViewById<View>(R.id.m4).apply {
            findViewById<TextView>(R.id.xa).text = "自动导入调课信息"
            findViewById<Switch>(R.id.wm).isChecked = AppSettings.instance.isAutoImportCourseEnabled
            findViewById<Switch>(R.id.wm).setOnCheckedChangeListener { _, isChecked ->
                AppSettings.instance.isAutoImportCourseEnabled = isChecked
            }
        }
        findViewById<View>(R.id.mh).apply {
            findViewById<TextView>(R.id.xa).text = "成绩更新推送"
            findViewById<Switch>(R.id.wm).isChecked = AppSettings.instance.isGradePushEnabled
            findViewById<Switch>(R.id.wm).setOnCheckedChangeListener { _, isChecked ->
                AppSettings.instance.isGradePushEnabled = isChecked
                // Turning the push on schedules gradePushItems with ReminderScheduler, and turning
                // it off cancels the same items, so the scheduled work follows the stored flag.
                if (isChecked) {
                    ReminderScheduler.instance.schedule(AppSettings.instance.gradePushItems)
                } else {
                    ReminderScheduler.instance.cancel(AppSettings.instance.gradePushItems)
                }
            }
        }
        findViewById<View>(R.id.mb).apply {
            findViewById<TextView>(R.id.xa).text = "导出到日历"
            findViewById<Switch>(R.id.wm).isChecked = AppSettings.instance.isExamCalendarExportEnabled
            val listener = CompoundButton.OnCheckedChangeListener { _, _ ->
                checkCalendarPermissionAndApply(findViewById(R.id.wm), CalendarSyncManager.TYPE_EXAM)
            }
            findViewById<Switch>(R.id.wm).tag = listener
            findViewById<Switch>(R.id.wm).setOnCheckedChangeListener(listener)
        }
        findViewById<View>(R.id.mc).apply {
            findViewById<TextView>(R.id.xa).text = "导出到课程表"
            findViewById<Switch>(R.id.wm).isChecked = AppSettings.instance.isTimetableExportEnabled
            // This flag also decides whether type 2 courses go to the calendar, but only if it is
            // changed before courseList is first read.
            findViewById<Switch>(R.id.wm).setOnCheckedChangeListener { _, isChecked ->
                AppSettings.instance.isTimetableExportEnabled = isChecked
            }
        }
        findViewById<View>(R.id.me).apply {
            findViewById<TextView>(R.id.xa).text = "导出到日历"
            findViewById<Switch>(R.id.wm).isChecked = AppSettings.instance.isExperimentCalendarExportEnabled
            val listener = CompoundButton.OnCheckedChangeListener { _, _ ->
                checkCalendarPermissionAndApply(findViewById(R.id.wm), CalendarSyncManager.TYPE_EXPERIMENT)
            }
            findViewById<Switch>(R.id.wm).tag = listener
            findViewById<Switch>(R.id.wm).setOnCheckedChangeListener(listener)
        }
        findViewById<View>(R.id.mf).apply {
            findViewById<TextView>(R.id.xa).text = "导出到课程表"
            findViewById<Switch>(R.id.wm).isChecked = AppSettings.instance.isTimetableExportAltEnabled
            findViewById<Switch>(R.id.wm).setOnCheckedChangeListener { _, isChecked ->
                AppSettings.instance.isTimetableExportAltEnabled = isChecked
            }
        }
        findViewById<View>(R.id.ml).apply {
            findViewById<TextView>(R.id.xa).text = "嘉锡讲坛报名提醒"
            findViewById<Switch>(R.id.wm).isChecked = AppSettings.instance.isExamReminderEnabled
            findViewById<Switch>(R.id.wm).setOnCheckedChangeListener { _, isChecked ->
                AppSettings.instance.isExamReminderEnabled = isChecked
            }
        }
        findViewById<View>(R.id.mk).apply {
            findViewById<TextView>(R.id.xa).text = "导出到日历"
            findViewById<Switch>(R.id.wm).isChecked = AppSettings.instance.isCalendarExportEnabled
            findViewById<Switch>(R.id.wm).setOnCheckedChangeListener { _, isChecked ->
                AppSettings.instance.isCalendarExportEnabled = isChecked
            }
        }
        findViewById<View>(R.id.mt).apply {
            findViewById<TextView>(R.id.xa).text = "开屏页"
            findViewById<Switch>(R.id.wm).isChecked = AppSettings.instance.isOpenScreenEnabled
            findViewById<Switch>(R.id.wm).setOnCheckedChangeListener { _, isChecked ->
                AppSettings.instance.isOpenScreenEnabled = isChecked
            }
        }

        // Section headings in order. The launching intent's index extra picks which one to scroll
        // to and defaults to the first; an index outside 0 to 5 throws when the array is read.
        val views = arrayOf(
            findViewById<TextView>(R.id.z5),
            findViewById<TextView>(R.id.z6),
            findViewById<TextView>(R.id.z7),
            findViewById<TextView>(R.id.z8),
            findViewById<TextView>(R.id.z9),
            findViewById<TextView>(R.id.z_)
        )
        val index = intent.getIntExtra("index", 0)
        // The scroll is posted to run 200 ms later, giving layout time to set the heading's top
        // offset, which is 0 before layout. That offset is measured from the heading's parent.
        views[index].postDelayed({ findViewById<ScrollView>(R.id.wf).smoothScrollTo(0, views[index].top) }, 200)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves like the back key; other items go to the base class.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Layout and title that BaseActivity uses for this screen.
     */
    override fun getLayoutId(): Int = R.layout.bc

    override fun getTitleText(): String = "消息通知设置"
}
