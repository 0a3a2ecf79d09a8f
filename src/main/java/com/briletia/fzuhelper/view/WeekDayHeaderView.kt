package com.briletia.fzuhelper.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Calendar

/**
 * 课表页顶部的星期栏：周一到周日七格，每格是星期名和所显示那一周的日期，今天高亮。
 */
class WeekDayHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val cells = List(7) {
        TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 11f
        }
    }

    init {
        orientation = HORIZONTAL
        // Weight 1 with width 0 gives all seven cells equal width.
        cells.forEach { addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
    }

    /** Week 1 is the week that contains termStart; the week runs from Monday to Sunday. */
    fun showWeek(termStart: Long, week: Int) {
        val cal = Calendar.getInstance()
        // With Monday first, the next line moves a Sunday termStart back to its own Monday. With a
        // Sunday-first locale it would jump forward a day.
        cal.firstDayOfWeek = Calendar.MONDAY
        cal.timeInMillis = termStart
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        // Week 3 lands 14 days after that Monday.
        cal.add(Calendar.DAY_OF_MONTH, (week - 1) * 7)
        val today = Calendar.getInstance()
        for (i in 0 until 7) {
            // Year and day of year are both compared, so the same date in another year is not
            // highlighted.
            val isToday = cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                    cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
            // Calendar months are 0-based, hence the + 1.
            cells[i].text = "${NAMES[i]}\n${cal.get(Calendar.MONTH) + 1}/${cal.get(Calendar.DAY_OF_MONTH)}"
            cells[i].setTextColor(if (isToday) HIGHLIGHT else Color.GRAY)
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    companion object {
        private val NAMES = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
        private const val HIGHLIGHT = 0xFF2196F3.toInt()
    }
}
