package unnamed

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.briletia.fzuhelper.MyApplication
import com.briletia.fzuhelper.course.widget.NextClassWidgetProvider
import com.briletia.fzuhelper.model.db.bean.CourseBean
import com.helper.west2ol.fzuhelper.R
import java.util.Calendar

/**
 * The next-class widget's data: the stored timetable of the current term, the period times, and the
 * next class of today.
 */
object NextClassUpdater {
    /** Start and end of periods 1..11, in minutes of the day. */
    val PERIOD_TIMES = arrayOf(
        8 * 60 + 20 to 9 * 60 + 5, 9 * 60 + 15 to 10 * 60, 10 * 60 + 20 to 11 * 60 + 5, 11 * 60 + 15 to 12 * 60,
        14 * 60 to 14 * 60 + 45, 14 * 60 + 55 to 15 * 60 + 40, 15 * 60 + 50 to 16 * 60 + 35, 16 * 60 + 45 to 17 * 60 + 30,
        19 * 60 to 19 * 60 + 45, 19 * 60 + 55 to 20 * 60 + 40, 20 * 60 + 50 to 21 * 60 + 35,
    )

    /**
     * The courses the table shows in teaching week [week]: the current year and term, types 0 and 1
     * (2 = exams and 3 = experiments only when they are set to show), running that week on its
     * odd/even rule; the higher priority first.
     */
    fun weekCourses(courses: List<CourseBean>, week: Int): List<CourseBean> {
        val odd = week and 1 == 1
        return courses.filter {
            it.kcYear == AppSettings.getYear() && it.kcXuenian == AppSettings.getTerm() &&
                    (it.type == 0 || it.type == 1 || it.type == 2 && AppSettings.isShowFinished() ||
                            it.type == 3 && AppSettings.isShowOther()) &&
                    it.kcStartWeek <= week && it.kcEndWeek >= week &&
                    (it.kcIsSingle && odd || it.kcIsDouble && !odd)
        }.sortedByDescending { it.priority }
    }

    /** The first class of the day of [now] that has not begun yet, or null when none is left. */
    fun nextClass(courses: List<CourseBean>, now: Calendar): CourseBean? {
        val termStart = AppSettings.getTermStart()
        if (termStart <= 0L) return null
        val week = CommonUtils.getWeekIndex(termStart, now.timeInMillis)
        val day = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
        val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        return weekCourses(courses, week)
            .filter { it.kcWeekend == day && it.kcStartTime in 1..11 && PERIOD_TIMES[it.kcStartTime - 1].first > minute }
            .minByOrNull { it.kcStartTime }
    }

    /** Redraws every next-class widget when the next class changed, and wakes again at the next period bound. */
    fun update() {
        val context = MyApplication.instance
        val manager = AppWidgetManager.getInstance(context)
        val now = Calendar.getInstance()
        val index = nextClass(AppSettings.allCourses, now)?.kcStartTime ?: -1
        if (index != NextClassWidgetProvider.lastClassIndex) {
            NextClassWidgetProvider.lastClassIndex = index
            manager.getAppWidgetIds(ComponentName(context, NextClassWidgetProvider::class.java))
                .forEach { updateNextClassWidget(context, manager, it) }
        }
        scheduleNext(context, now)
    }

    /** Asks for an update broadcast to every next-class widget at the next start or end of a period. */
    fun scheduleNext(context: Context, now: Calendar) {
        val ids = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, NextClassWidgetProvider::class.java))
        if (ids.isEmpty()) return
        val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        val next = PERIOD_TIMES.flatMap { listOf(it.first, it.second) }.firstOrNull { it > minute } ?: (24 * 60)
        val at = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            add(Calendar.MINUTE, next)
        }
        val intent = Intent(context, NextClassWidgetProvider::class.java)
            .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        val pending = PendingIntent.getBroadcast(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC, at.timeInMillis, pending)
    }
}

/** Draws one next-class widget: the next class of today with its place and time, or that none is left. */
fun updateNextClassWidget(context: Context, manager: AppWidgetManager, appWidgetId: Int) {
    val views = RemoteViews(context.packageName, R.layout.widget_next_class)
    val course = NextClassUpdater.nextClass(AppSettings.allCourses, Calendar.getInstance())
    if (course == null) {
        views.setTextViewText(R.id.widget_next_name, "今天没有课了")
        views.setTextViewText(R.id.widget_next_location, "")
        views.setTextViewText(R.id.widget_next_time, "")
    } else {
        val start = NextClassUpdater.PERIOD_TIMES[course.kcStartTime - 1].first
        views.setTextViewText(R.id.widget_next_name, course.kcName)
        views.setTextViewText(R.id.widget_next_location, course.kcLocation)
        views.setTextViewText(
            R.id.widget_next_time,
            "第${course.kcStartTime}-${course.kcEndTime}节 %d:%02d".format(start / 60, start % 60)
        )
    }
    manager.updateAppWidget(appWidgetId, views)
    NextClassUpdater.scheduleNext(context, Calendar.getInstance())
}
