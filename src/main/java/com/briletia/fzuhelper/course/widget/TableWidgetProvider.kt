package com.briletia.fzuhelper.course.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.graphics.Color
import android.widget.RemoteViews
import com.helper.west2ol.fzuhelper.R
import unnamed.AppSettings
import unnamed.NextClassUpdater

/** Widget provider for the course-table widget: this week's courses, one column per weekday. */
class TableWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val week = AppSettings.getTeachingWeek()
        // Computed once and shared by every widget instance in this update.
        val courses = NextClassUpdater.weekCourses(AppSettings.allCourses, week)
        val colors = context.resources.getStringArray(R.array.a)
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget_table)
            views.setTextViewText(R.id.widget_table_title, "第${week}周")
            // Clears whatever the layout puts in the container before the seven day columns are
            // added.
            views.removeAllViews(R.id.widget_table_days)
            // Days 1 to 7 run Monday to Sunday, matching kcWeekend and DAYS[day - 1].
            for (day in 1..7) {
                val column = RemoteViews(context.packageName, R.layout.widget_table_day)
                column.setTextViewText(R.id.widget_table_day_name, DAYS[day - 1])
                // Within a day, courses are stacked by starting period.
                courses.filter { it.kcWeekend == day }.sortedBy { it.kcStartTime }.forEach {
                    val item = RemoteViews(context.packageName, R.layout.widget_table_item)
                    item.setTextViewText(R.id.widget_table_item_text, "${it.kcStartTime}-${it.kcEndTime}节\n${it.kcName}\n${it.kcLocation}")
                    item.setInt(R.id.widget_table_item_text, "setBackgroundColor",
                        Color.parseColor(colors[it.kcBackgroundId % colors.size]))
                    column.addView(R.id.widget_table_day_courses, item)
                }
                views.addView(R.id.widget_table_days, column)
            }
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    companion object {
        private val DAYS = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    }
}
