package com.briletia.fzuhelper.course.ui.grade.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.briletia.fzuhelper.model.db.RoomDB
import com.briletia.fzuhelper.model.db.bean.FDScore
import com.helper.west2ol.fzuhelper.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseActivity

/** The scores kept on the device, newest term first. */
class GradeActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.grade_list

    override fun getTitleText() = "查成绩"

    override fun initView(savedInstanceState: Bundle?) {
        val list: ListView = findViewById(R.id.grade_list)
        val empty: TextView = findViewById(R.id.grade_empty)
        launch {
            // Only the query runs on IO. Sorting and filling the list happen back on the launching
            // context.
            val scores = withContext(Dispatchers.IO) {
                // The declared type makes Kotlin take RoomDB's static Companion field, as in
                // Analytics.dao.
                val room: RoomDB.Companion = RoomDB.Companion
                room.getInstance().getFDScoreDao().queryFDScoreList()
            }.sortedWith(compareByDescending<FDScore> { it.year }.thenByDescending { it.xuenian })
            val rows = scores.map { "${it.name}  ${it.score}\n${it.year}-${it.xuenian}  学分 ${it.xuefen}  绩点 ${it.jidian}  ${it.teacher}" }
            list.adapter =
                ArrayAdapter(this@GradeActivity, android.R.layout.simple_list_item_1, rows)
            // Cleared when there are rows, so the empty text never sits over the list.
            empty.text = if (rows.isEmpty()) "暂无成绩" else ""
        }
    }
}
