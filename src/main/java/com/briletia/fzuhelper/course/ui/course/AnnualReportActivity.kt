package com.briletia.fzuhelper.course.ui.course

import android.os.Bundle
import android.widget.TextView
import com.helper.west2ol.fzuhelper.R
import kotlinx.coroutines.launch
import unnamed.AppSettings
import unnamed.BaseActivity
import unnamed.CourseRepository

/** 年度报告：本学期课表的概况（课程门数与每周课时）。 */
class AnnualReportActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_annual_report

    override fun getTitleText() = "年度报告"

    override fun initView(savedInstanceState: Bundle?) {
        launch {
            val courses = CourseRepository().getCachedCourses().filter {
                // Only entries of the current year and term count, and type 2 is left out.
                it.kcYear == AppSettings.getYear() && it.kcXuenian == AppSettings.getTerm() && it.type != 2
            }
            // Periods are inclusive, so start 3 and end 4 count 2.
            val periods = courses.sumOf { it.kcEndTime - it.kcStartTime + 1 }
            // Courses are counted by distinct name, so one course on two days counts once.
            findViewById<TextView>(R.id.annual_report_text).text =
                "${AppSettings.getUserName()}，这学期你有 ${courses.map { it.kcName }.distinct().size} 门课程，" +
                        "每周上课 $periods 节。"
        }
    }
}
