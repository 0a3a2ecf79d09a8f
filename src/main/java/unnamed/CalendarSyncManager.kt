package unnamed

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import com.briletia.fzuhelper.MyApplication
import com.briletia.fzuhelper.model.db.bean.CourseBean
import com.briletia.fzuhelper.model.db.bean.Exam
import com.briletia.fzuhelper.model.db.bean.ExperimentBean
import com.helper.west2ol.fzuhelper.R
import java.util.Calendar
import java.util.TimeZone

/**
 * The app's events in the system calendar, in one local calendar of the app. Each event carries its
 * type in SYNC_DATA1 (0 courses, 2 exams, 3 experiments), so a type can be removed alone; adding a
 * type replaces its earlier events. Blocking: callers run it off the main thread.
 */
object CalendarSyncManager {
    /**
     * These codes are stored as text in SYNC_DATA1 of events already written. Renumbering one
     * leaves its old events beyond removeEvents' reach.
     */
    const val TYPE_COURSE = 0
    const val TYPE_EXAM = 2
    const val TYPE_EXPERIMENT = 3

    /**
     * The account name and local type identify the app's calendar. Changing them makes
     * findCalendar miss the existing calendar and create a second one.
     */
    private const val ACCOUNT = "campus_helper"

    val instance: CalendarSyncManager get() = this

    private val context: Context get() = MyApplication.getInstance()

    /** One event per class meeting of the current term: each teaching week of its range and odd/even rule. */
    fun addCourses(courses: List<CourseBean>) {
        val termStart = AppSettings.getTermStart()
        // Only the configured year and term are kept. Start and end periods must lie in 1..11,
        // with end not before start, so the PERIOD_TIMES indices stay within 0..10. The weekday
        // must be 1..7.
        val events = courses.filter { it.kcYear == AppSettings.getYear() && it.kcXuenian == AppSettings.getTerm() }
            .filter { it.kcStartTime in 1..11 && it.kcEndTime in it.kcStartTime..11 && it.kcWeekend in 1..7 }
            .flatMap { course ->
                (course.kcStartWeek..course.kcEndWeek)
                    .filter { week -> if (week % 2 == 1) course.kcIsSingle else course.kcIsDouble }
                    .map { week ->
                        val day = dayOf(termStart, (week - 1) * 7 + course.kcWeekend - 1)
                        // Odd weeks are kept when kcIsSingle is set, even weeks when kcIsDouble
                        // is. Week 3 on weekday 2 falls (3-1)*7+2-1 = 15 days after the term's
                        // first day.
                        val description = "第${week}周 第${course.kcStartTime}-${course.kcEndTime}节 ${course.teacher}"
                        // PERIOD_TIMES pairs are read as (start, end) minutes after midnight. For
                        // example, 480 gives 08:00.
                        event(course.kcName, course.kcLocation, description,
                            day + NextClassUpdater.PERIOD_TIMES[course.kcStartTime - 1].first * MINUTE,
                            day + NextClassUpdater.PERIOD_TIMES[course.kcEndTime - 1].second * MINUTE)
                    }
            }
        // An empty list still clears the earlier course events.
        replace(TYPE_COURSE, events)
    }

    /** Exams whose address starts "yyyy年MM月dd日 HH:mm-HH:mm"; the rest is the place. Others have no time yet. */
    fun addExams(exams: List<Exam>) {
        // Groups 1-3 hold the date, 4-5 the start, 6-7 the end and 8 the place. "14:30-16:30"
        // gives 870 to 990 minutes after midnight.
        val pattern = Regex("(\\d{4})年(\\d{1,2})月(\\d{1,2})日\\s*(\\d{1,2}):(\\d{2})-(\\d{1,2}):(\\d{2})\\s*(.*)")
        replace(TYPE_EXAM, exams.mapNotNull { exam ->
            val v = pattern.find(exam.address)?.groupValues ?: return@mapNotNull null
            val day = date(v[1].toInt(), v[2].toInt(), v[3].toInt())
            event("考试: ${exam.name}", v[8], "座位号 ${exam.zuohao}",
                day + (v[4].toInt() * 60 + v[5].toInt()) * MINUTE, day + (v[6].toInt() * 60 + v[7].toInt()) * MINUTE)
        })
    }

    /** Experiments with a date (year, month, day) and begin and end times (hour, minute); others are left out. */
    fun addExperiments(experiments: List<ExperimentBean>) {
        replace(TYPE_EXPERIMENT, experiments.mapNotNull { exp ->
            val d = numbers(exp.date)
            val begin = numbers(exp.beginTime)
            val end = numbers(exp.endTime)
            // Too few numbers means no usable date or time, so the experiment is skipped.
            if (d.size < 3 || begin.size < 2 || end.size < 2) return@mapNotNull null
            val day = date(d[0], d[1], d[2])
            event("实验: ${exp.name}", exp.location, exp.teacherNames,
                day + (begin[0] * 60 + begin[1]) * MINUTE, day + (end[0] * 60 + end[1]) * MINUTE)
        })
    }

    /** Removes this type's events; nothing when the app's calendar does not exist. */
    fun removeEvents(context: Context, type: Int) {
        val calendar = findCalendar(context) ?: return
        context.contentResolver.delete(
            asSyncAdapter(CalendarContract.Events.CONTENT_URI),
            "${CalendarContract.Events.CALENDAR_ID} = ? AND ${CalendarContract.Events.SYNC_DATA1} = ?",
            arrayOf(calendar.toString(), type.toString())
        )
    }

    /** ClearDataActivity's name of [removeEvents], run on the IO threads. */
    suspend fun deleteEvents(context: Context, type: Int) = withIo { removeEvents(context, type) }

    private const val MINUTE = 60_000L

    private fun replace(type: Int, events: List<ContentValues>) {
        // Old events of this type go first, so adding a type replaces them. On first use there is
        // nothing to remove, and the calendar is created on the next line.
        removeEvents(context, type)
        val calendar = findCalendar(context) ?: createCalendar(context)
        events.forEach {
            it.put(CalendarContract.Events.CALENDAR_ID, calendar)
            // The type is stored as text to match the string comparison in removeEvents.
            it.put(CalendarContract.Events.SYNC_DATA1, type.toString())
        }
        // The sync-adapter URI lets SYNC_DATA1 be written. An empty list inserts nothing.
        context.contentResolver.bulkInsert(asSyncAdapter(CalendarContract.Events.CONTENT_URI), events.toTypedArray())
    }

    private fun event(title: String, place: String, description: String, start: Long, end: Long) = ContentValues().apply {
        put(CalendarContract.Events.TITLE, title)
        put(CalendarContract.Events.EVENT_LOCATION, place)
        put(CalendarContract.Events.DESCRIPTION, description)
        put(CalendarContract.Events.DTSTART, start)
        put(CalendarContract.Events.DTEND, end)
        // The zone is the device's at sync time, matching the default-zone Calendar the start and
        // end times were computed with.
        put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
    }

    /** Midnight of the day [days] after the day of [start]. */
    private fun dayOf(start: Long, days: Int): Long = Calendar.getInstance().apply {
        // The time is cut to midnight first. DAY_OF_MONTH then steps calendar days, so a
        // daylight-saving change still lands on midnight, where adding 24-hour multiples would
        // not.
        timeInMillis = start
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.DAY_OF_MONTH, days)
    }.timeInMillis

    private fun date(year: Int, month: Int, day: Int): Long = Calendar.getInstance().apply {
        // clear() zeroes the time fields, so the result is local midnight. The month argument is
        // 1-based, while Calendar's is 0-based.
        clear()
        set(year, month - 1, day)
    }.timeInMillis

    private fun numbers(text: String) = Regex("\\d+").findAll(text).map { it.value.toInt() }.toList()

    /**
     * Gives the first row of the local account named ACCOUNT, or null when there is no row or no
     * cursor.
     */
    private fun findCalendar(context: Context): Long? = context.contentResolver.query(
        CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
        "${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
        arrayOf(ACCOUNT, CalendarContract.ACCOUNT_TYPE_LOCAL), null
    )?.use { if (it.moveToFirst()) it.getLong(0) else null }

    private fun createCalendar(context: Context): Long {
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.NAME, ACCOUNT)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, context.getString(R.string.app_name))
            put(CalendarContract.Calendars.CALENDAR_COLOR, Color.rgb(0x1E, 0x88, 0xE5))
            // Owner access lets the app write events into this calendar.
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // insert returns null on failure, and !! turns that into a NullPointerException.
        return ContentUris.parseId(context.contentResolver.insert(asSyncAdapter(CalendarContract.Calendars.CONTENT_URI), values)!!)
    }

    /** The app writes its own calendar as its sync adapter, which may also set SYNC_DATA1. */
    private fun asSyncAdapter(uri: Uri): Uri = uri.buildUpon()
        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        .build()
}

typealias CalendarHelper = CalendarSyncManager
