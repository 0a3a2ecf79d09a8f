package com.briletia.fzuhelper.course.ui.course

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.helper.west2ol.fzuhelper.R
import unnamed.AppSettings
import unnamed.BaseActivity

/**
 * 课表设置：选择课表显示的学期（以 "xuenian" 返回它在学期列表中的位置）；带有 "shotPath" 时显示在那里保存的课表截图。
 */
class CourseSettingsActivity : BaseActivity() {

    /**
     * The result extra carries a position in AppSettings.getCourseList(), not the semester key, so
     * the caller must index into the same list.
     */
    override fun getLayoutId() = R.layout.activity_course_settings

    override fun getTitleText() = "课表设置"

    override fun initView(savedInstanceState: Bundle?) {
        val group = findViewById<RadioGroup>(R.id.course_settings_semesters)
        // -1 matches no index, so without the extra no button starts checked.
        val selected = intent.getIntExtra("xuenian", -1)
        AppSettings.getCourseList().forEachIndexed { index, key ->
            val button = RadioButton(this)
            // RadioGroup.check works by view id, and buttons built in code have none until one is
            // generated here.
            button.id = View.generateViewId()
            button.text = semesterName(key)
            group.addView(button)
            if (index == selected) group.check(button.id)
            button.setOnClickListener {
                setResult(Activity.RESULT_OK, Intent().putExtra("xuenian", index))
                finish()
            }
        }
        // A missing extra becomes empty, which leaves both the path text and the picture hidden.
        val path = intent.getStringExtra("shotPath") ?: ""
        if (path.isNotEmpty()) {
            // The path text shows even when the file can't be decoded; decodeFile then yields null
            // and the picture stays hidden.
            findViewById<TextView>(R.id.course_settings_shot_path).apply {
                text = "课表截图保存在：$path"
                visibility = View.VISIBLE
            }
            // The table starts this screen once the file is written.
            BitmapFactory.decodeFile(path)?.let {
                findViewById<ImageView>(R.id.course_settings_shot).apply {
                    setImageBitmap(it)
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /** "202301" (year, "0", term) reads as "2023学年 第1学期". */
    private fun semesterName(key: String) =
        if (key.length >= 6) "${key.substring(0, 4)}学年 第${key.substring(5).trimStart('0')}学期" else key
}
