package com.briletia.fzuhelper.course.ui.course

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import com.briletia.fzuhelper.model.db.bean.CourseBean
import com.helper.west2ol.fzuhelper.R
import kotlinx.coroutines.launch
import unnamed.AppSettings
import unnamed.BaseActivity
import unnamed.CourseRepository
import unnamed.ToastUtils
import kotlin.random.Random

/**
 * 添加课程（extra "new"）或编辑已有课程（extra "courseId"）。保存的课程属于当前学年学期；新加的课程类型为 1。
 */
class NewAddCourseActivity : BaseActivity() {

    private val courseRepository = CourseRepository()
    /**
     * Null while adding. Once fill has run, save updates this same bean instead of building a new
     * one.
     */
    private var editing: CourseBean? = null

    override fun getLayoutId() = R.layout.activity_new_add_course

    override fun getTitleText() = if (intent.getBooleanExtra("new", false)) "添加课程" else "编辑课程"

    override fun initView(savedInstanceState: Bundle?) {
        spinner(R.id.add_course_weekday, WEEKDAYS.toList())
        // Spinner position + 1 is the stored period number: position 0 is period 1 and position 10
        // is period 11. The same offset applies to weekday and week.
        val periods = (1..11).map { "第${it}节" }
        spinner(R.id.add_course_start_time, periods)
        spinner(R.id.add_course_end_time, periods)
        val weeks = (1..AppSettings.getMaxWeek()).map { "第${it}周" }
        spinner(R.id.add_course_start_week, weeks)
        // The end week starts on the last week, so by default a new course covers every week.
        spinner(R.id.add_course_end_week, weeks).setSelection(weeks.size - 1)
        findViewById<Button>(R.id.add_course_save).setOnClickListener { save() }
        // 0 means there is no course to edit, the same value as an unsaved CourseBean's courseId.
        val id = intent.getLongExtra(EXTRA_COURSE_ID, 0L)
        // If no cached course has this id, the form stays blank and saving adds a new course.
        if (id != 0L) launch {
            courseRepository.getCachedCourses().find { it.courseId == id }?.let { fill(it) }
        }
    }

    private fun spinner(id: Int, items: List<String>): Spinner = findViewById<Spinner>(id).apply {
        adapter = ArrayAdapter(this@NewAddCourseActivity, android.R.layout.simple_spinner_dropdown_item, items)
    }

    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    /**
     * Stored values are 1-based and spinner positions 0-based, hence the -1 on each.
     */
    private fun fill(course: CourseBean) {
        editing = course
        findViewById<EditText>(R.id.add_course_name).setText(course.kcName)
        findViewById<EditText>(R.id.add_course_location).setText(course.kcLocation)
        findViewById<EditText>(R.id.add_course_teacher).setText(course.teacher)
        findViewById<EditText>(R.id.add_course_note).setText(course.kcNote)
        findViewById<Spinner>(R.id.add_course_weekday).setSelection(course.kcWeekend - 1)
        findViewById<Spinner>(R.id.add_course_start_time).setSelection(course.kcStartTime - 1)
        findViewById<Spinner>(R.id.add_course_end_time).setSelection(course.kcEndTime - 1)
        findViewById<Spinner>(R.id.add_course_start_week).setSelection(course.kcStartWeek - 1)
        findViewById<Spinner>(R.id.add_course_end_week).setSelection(course.kcEndWeek - 1)
        // Only exactly one of kcIsSingle or kcIsDouble picks odd or even weeks. Both flags set, or
        // neither, shows every week.
        findViewById<RadioGroup>(R.id.add_course_parity).check(
            when {
                course.kcIsSingle && !course.kcIsDouble -> R.id.add_course_odd_week
                !course.kcIsSingle && course.kcIsDouble -> R.id.add_course_even_week
                else -> R.id.add_course_every_week
            }
        )
    }

    private fun save() {
        val name = text(R.id.add_course_name)
        val startTime = findViewById<Spinner>(R.id.add_course_start_time).selectedItemPosition + 1
        val endTime = findViewById<Spinner>(R.id.add_course_end_time).selectedItemPosition + 1
        val startWeek = findViewById<Spinner>(R.id.add_course_start_week).selectedItemPosition + 1
        val endWeek = findViewById<Spinner>(R.id.add_course_end_week).selectedItemPosition + 1
        // Empty means blank after trim, since text() trims the input.
        if (name.isEmpty()) {
            ToastUtils.show("请填写课程名称")
            return
        }
        // Start equal to end is allowed. Only a reversed period or week range is rejected.
        if (startTime > endTime || startWeek > endWeek) {
            ToastUtils.show("开始不能晚于结束")
            return
        }
        val parity = findViewById<RadioGroup>(R.id.add_course_parity).checkedRadioButtonId
        // These defaults apply to new courses only. An edited course keeps its type, term and
        // background, and the background is 0 to 15.
        val course = editing ?: CourseBean().apply {
            type = 1
            kcYear = AppSettings.getYear()
            kcXuenian = AppSettings.getTerm()
            kcBackgroundId = Random.nextInt(16)
        }
        course.kcName = name
        course.kcLocation = text(R.id.add_course_location)
        course.teacher = text(R.id.add_course_teacher)
        course.kcNote = text(R.id.add_course_note)
        course.kcWeekend = findViewById<Spinner>(R.id.add_course_weekday).selectedItemPosition + 1
        course.kcStartTime = startTime
        course.kcEndTime = endTime
        course.kcStartWeek = startWeek
        course.kcEndWeek = endWeek
        // Every week, or no button checked, sets both flags. Odd sets only kcIsSingle and even
        // sets only kcIsDouble.
        course.kcIsSingle = parity != R.id.add_course_even_week
        course.kcIsDouble = parity != R.id.add_course_odd_week
        // Refreshed on every save, including edits.
        course.priority = AppSettings.getPriority()
        courseRepository.save(course)
        finish()
    }

    companion object {
        const val EXTRA_COURSE_ID = "courseId"
        private val WEEKDAYS = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    }
}
