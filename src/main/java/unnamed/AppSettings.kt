package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.briletia.fzuhelper.MyApplication
import com.briletia.fzuhelper.model.db.RoomDB
import com.briletia.fzuhelper.model.db.bean.CourseBean
import com.briletia.fzuhelper.model.db.bean.Exam
import com.briletia.fzuhelper.model.db.bean.ExperimentBean
import com.briletia.fzuhelper.model.db.bean.FDScore
import com.briletia.fzuhelper.model.network.dto.SplashDto
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The app's settings store: one SharedPreferences file, one key per value, plus the few members that
 * read or write the Room database. The files call it by many names (DataManager, LocalStore,
 * AppConfig, AccountManager, AppRepository, ThemeManager...): those are aliases of this object, and
 * the second names of a value below are one-line delegates of its first name.
 */
object AppSettings {
    /**
     * Renaming this file loses every stored value.
     */
    private const val FILE = "app_settings"
    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms.
     */
    private const val WEEK_MILLIS = 7 * 24 * 3600 * 1000L

    /**
     * Looked up on each access. Android returns the same instance per file name within the
     * process.
     */
    private val prefs: SharedPreferences
        get() = MyApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /**
     * A missing key reads as "", never null.
     */
    private fun string(key: String) = prefs.getString(key, "") ?: ""
    /**
     * apply() writes to disk asynchronously, but the new value is readable at once.
     */
    private fun put(key: String, value: String) = prefs.edit().putString(key, value).apply()
    private fun int(key: String, def: Int = 0) = prefs.getInt(key, def)
    private fun put(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    private fun long(key: String) = prefs.getLong(key, 0L)
    private fun put(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    private fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /**
     * Reads prefs on every get, so there is no cache to go stale.
     */
    private class BoolPref(val key: String, val def: Boolean) : ReadWriteProperty<Any, Boolean> {
        override fun getValue(thisRef: Any, property: KProperty<*>) = prefs.getBoolean(key, def)
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) = put(key, value)
    }

    /** A switch that also goes out on a flow when it is set, so that a screen can redraw at once. */
    private class FlowPref(val key: String, val def: Boolean) : ReadWriteProperty<Any, Boolean> {
        /**
         * Starts at the default, not at the stored value.
         */
        private val flow = MutableStateFlow(def)
        override fun getValue(thisRef: Any, property: KProperty<*>) = prefs.getBoolean(key, def)
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
            put(key, value)
            flow.value = value
        }
        /**
         * Loads the stored value into the flow before handing it out, because the flow starts at
         * the default.
         */
        fun flow(): MutableStateFlow<Boolean> = flow.also { it.value = prefs.getBoolean(key, def) }
    }

    /** `AppSettings.instance.x` and `AccountManager.instance.x` callers. */
    val instance: AppSettings get() = this

    // ---- account ----
    fun getAccount() = string("account")
    fun setAccount(account: String) = put("account", account)
    fun getUserId() = string("user_id")
    fun setUserId(id: String) = put("user_id", id)
    /** The password of the current session, used for silent re-login. */
    fun getPassword() = string("password")
    fun setPassword(password: String) = put("password", password)
    /** The remembered password that pre-fills the login form. */
    fun getStoredPassword() = string("saved_password")
    fun setSavedPassword(password: String) = put("saved_password", password)
    fun savePassword(password: String) = setSavedPassword(password)
    /**
     * Only the remembered password counts, not the session one.
     */
    fun hasCredentials() = getStoredPassword().isNotEmpty()
    fun isLoggedIn() = prefs.getBoolean("logged_in", false)
    fun setLoginState(loggedIn: Boolean) = put("logged_in", loggedIn)
    /** 1 jwch, 2 jwt, 3 new_jwch, 4 authorization, 5 graduate. */
    fun getLoginSystem() = int("login_system")
    fun setLoginSystem(system: Int) = put("login_system", system)
    /**
     * getLoginType and getTermMode both give the login system.
     */
    fun getLoginType() = getLoginSystem()
    fun getTermMode() = getLoginSystem()
    fun isAgreementAccepted() = prefs.getBoolean("agreement_accepted", false)
    fun setAgreementAccepted(accepted: Boolean) = put("agreement_accepted", accepted)
    fun isBeta() = prefs.getBoolean("beta", false)
    fun setBeta(beta: Boolean) = put("beta", beta)
    fun isExitRequested() = prefs.getBoolean("exit_requested", false)
    fun setExitRequested(exit: Boolean) = put("exit_requested", exit)
    /** This install's id at the app's backend (push subscriptions), made on first use. */
    fun getDeviceId(): String = string("device_id").ifEmpty { java.util.UUID.randomUUID().toString().also { put("device_id", it) } }
    /** The feature-usage counter (Analytics) under the names MainActivity and LoginActivity use. */
    fun reportEvent(key: String) = Analytics.onEvent(key)
    /**
     * Only counts an event; it records no time.
     */
    fun markUpdated(key: String) = Analytics.onEvent(key)

    // ---- profile ----
    fun getUserName() = string("user_name")
    fun setUserName(name: String) = put("user_name", name)
    fun getGender() = string("gender")
    fun setGender(gender: String) = put("gender", gender)
    fun getCollege() = string("college")
    fun setCollege(college: String) = put("college", college)
    fun getMajor() = string("major")
    fun setMajor(major: String) = put("major", major)
    /** "yyyy-MM-dd", or "" when unknown. */
    fun getBirthday() = string("birthday")
    fun setBirthday(birthday: String) = put("birthday", birthday)
    fun getAvatarPath() = string("avatar_path")
    fun setAvatarPath(path: String) = put("avatar_path", path)
    fun getMineBackground() = string("mine_background")
    /**
     * Stored as a Float, so a Double keeps only about 7 significant digits.
     */
    fun getHourRank() = prefs.getFloat("hour_rank", 0f).toDouble()
    fun setHourRank(rank: Double) = prefs.edit().putFloat("hour_rank", rank.toFloat()).apply()

    // ---- e-hall (unified auth) credentials, read through UserPrefs.instance and UserStore ----
    fun getEhallAccount() = string("ehall_account")
    fun setEhallAccount(account: String) = put("ehall_account", account)
    fun getEhallPassword() = string("ehall_password")
    fun setEhallPassword(password: String) = put("ehall_password", password)

    // ---- semester ----
    fun getYear() = int("year")
    fun setYear(year: Int) = put("year", year)
    fun getCurrentYear() = getYear()
    /** The term number of the year; the semester key is year + "0" + term. */
    fun getTerm() = int("term")
    fun setTerm(term: Int) = put("term", term)
    fun getXuenian() = getTerm()
    fun getTermNo() = getTerm()
    fun getCurrentTerm() = getTerm()
    /**
     * These four all return the term number; getTermWeek is not a week.
     */
    fun getTermWeek() = getTerm()
    /** Semester keys "YYYY0T" that have a timetable. */
    fun getCourseList(): List<String> = string("semesters").split(',').filter { it.isNotEmpty() }
    /**
     * Comma-joined, so a key containing a comma would split on reading. An empty list stores "",
     * which reads back as empty.
     */
    fun setCourseList(list: List<String>) = put("semesters", list.joinToString(","))
    fun getCourseSemesters() = getCourseList()
    fun getTerms() = getCourseList()
    fun setTerms(list: List<String>) = setCourseList(list)
    fun isCustomTerm() = prefs.getBoolean("custom_term", false)
    /** Epoch millis of the Monday the term starts. */
    fun getTermStart() = long("term_start")
    /**
     * getTeachingWeek counts whole weeks from this value. For example, 10 days later gives week 2.
     * Up to 6 days before it also gives 1, because Long division truncates toward zero.
     */
    fun setTermStart(millis: Long) = put("term_start", millis)
    fun getTermStartTime() = getTermStart()
    fun getSemesterStart() = getTermStart()
    /** 1-based teaching week of today, 0 before a term start is known. */
    fun getTeachingWeek(): Int =
        if (getTermStart() <= 0L) 0 else ((System.currentTimeMillis() - getTermStart()) / WEEK_MILLIS).toInt() + 1
    /**
     * Defaults to 20 weeks.
     */
    fun getMaxWeek() = int("max_week", 20)
    fun setMaxWeek(week: Int) = put("max_week", week)
    fun getWeekCount() = getMaxWeek()
    /**
     * Derived from max_week (20 × 7 = 140 by default), not from total_days.
     */
    fun getSemesterDays() = getMaxWeek() * 7
    fun getTotalDays() = int("total_days")
    fun setTotalDays(days: Int) = put("total_days", days)
    fun getCoursePriority() = long("course_priority")
    fun setCoursePriority(priority: Long) = put("course_priority", priority)
    fun getPriority() = getCoursePriority()

    // ---- sync ----
    fun getScoreUpdateTime() = long("score_update_time")
    fun setScoreUpdateTime(millis: Long) = put("score_update_time", millis)
    fun setGradeUpdateTime(millis: Long) = setScoreUpdateTime(millis)
    fun getExamUpdateTime() = long("exam_update_time")
    fun setExamUpdateTime(millis: Long) = put("exam_update_time", millis)
    fun getDailyUpdateTime() = long("daily_update_time")
    fun setDailyUpdateTime(millis: Long) = put("daily_update_time", millis)
    /**
     * On unless it has been set to false.
     */
    fun isAutoSync() = prefs.getBoolean("auto_sync", true)
    /**
     * Off by default.
     */
    var isGradePushEnabled by BoolPref("grade_push", false)
    fun isAutoDownloadGrade() = isGradePushEnabled
    fun isAutoSyncEnabled() = isGradePushEnabled
    /** Grade push tags "grade_YYYYTT_name_teacher" of courses whose grade is not out yet. */
    var gradePushItems: List<String>
        get() = prefs.getStringSet("grade_push_items", emptySet())!!.toList()
        set(value) = prefs.edit().putStringSet("grade_push_items", value.toSet()).apply()
    /**
     * Stored as a set, so duplicate keys collapse and the order of the list is not kept.
     */
    fun addPendingGrades(keys: List<String>) {
        gradePushItems = gradePushItems + keys
    }
    fun savePendingGrades(keys: List<String>) = addPendingGrades(keys)

    // ---- course table and notification switches ----
    private val showExams = FlowPref("show_exams", true)
    /** Exams (type 2) shown in the timetable; the table redraws when it changes. */
    var isTimetableExportEnabled by showExams
    /**
     * The flow of the exams switch (show_exams).
     */
    fun isShowFinishedFlag() = showExams.flow()
    /** Experiments (type 3) shown in the timetable; the table redraws when it changes. */
    private val showExperiments = FlowPref("show_experiments", true)
    /**
     * The experiments switch (show_experiments).
     */
    var isTimetableExportAltEnabled by showExperiments
    fun isShowOtherFlag() = showExperiments.flow()
    fun isShowFinished() = isTimetableExportEnabled
    fun isShowOther() = isTimetableExportAltEnabled
    private val showNonCurrentWeek = FlowPref("show_non_current_week", false)
    var isShowNonCurrentWeekEnabled by showNonCurrentWeek
    /**
     * Reads the show_non_current_week switch.
     */
    fun isSemesterSet() = isShowNonCurrentWeekEnabled
    fun isSemesterSetFlag() = showNonCurrentWeek.flow()
    var isSwipeWeekSwitchEnabled by BoolPref("swipe_week", true)
    var isAutoImportCourseEnabled by BoolPref("auto_import_course", false)
    var isCourseCalendarExportEnabled by BoolPref("calendar_courses", false)
    var isExamCalendarExportEnabled by BoolPref("calendar_exams", false)
    var isExperimentCalendarExportEnabled by BoolPref("calendar_experiments", false)
    /** 嘉锡讲坛 signup reminder. */
    var isExamReminderEnabled by BoolPref("jiaxi_reminder", false)
    /** 嘉锡讲坛 into the calendar. */
    var isCalendarExportEnabled by BoolPref("calendar_jiaxi", false)
    /**
     * On by default.
     */
    var isOpenScreenEnabled by BoolPref("splash", true)
    fun isSplashEnabled() = isOpenScreenEnabled
    fun isBackToCourse() = prefs.getBoolean("back_to_course", false)
    /**
     * When never set, gives 100, 101, 0. A stored "" gives an empty list, and toInt throws on a
     * non-numeric entry.
     */
    fun getShortcuts(): List<Int> =
        (prefs.getString("shortcuts", null) ?: "100,101,0").split(',').filter { it.isNotEmpty() }.map { it.toInt() }
    fun setShortcuts(ids: List<Int>) = put("shortcuts", ids.joinToString(","))

    /** Course refresh running (set by the course repository). */
    private val loading = MutableLiveData(false)
    /**
     * Observers get every change on the main thread.
     */
    fun isLoadingLiveData(): LiveData<Boolean> = loading
    /**
     * Set through postValue, so right after a set the getter can still return the old value until
     * the main thread runs the post.
     */
    var isLoading: Boolean
        get() = loading.value == true
        set(value) = loading.postValue(value)

    // ---- theme: 0 skin image, 1 light (= MODE_NIGHT_NO), 2 dark (= MODE_NIGHT_YES) ----
    fun getThemeMode() = int("theme_mode", 1)
    /**
     * Takes 0, 1 or 2, as listed above. The default is 1.
     */
    fun setThemeMode(mode: Int) = put("theme_mode", mode)
    fun themeMode() = getThemeMode()
    fun currentTheme() = getThemeMode()
    val mode: Int get() = getThemeMode()

    // ---- app ----
    var version: Int
        get() = int("version")
        set(value) = put("version", value)
    fun getVersionName() = string("version_name")
    fun setVersionName(name: String) = put("version_name", name)
    /** Set by the uncaught-exception handler; committed at once since the process is dying. */
    fun isCrashed() = prefs.getBoolean("crashed", false)
    fun setCrashed(crashed: Boolean) {
        prefs.edit().putBoolean("crashed", crashed).commit()
    }
    /**
     * A missing or empty value gives a SplashDto with an empty list and zeros, never null.
     */
    fun getSplashDto(): SplashDto =
        string("splash_dto").takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, SplashDto::class.java) }
            ?: SplashDto(SplashDto.Message(emptyList(), 0, 0, 0))
    fun saveSplashDto(dto: SplashDto) = put("splash_dto", Gson().toJson(dto))

    // ---- database (Room DAOs) ----
    private val db: RoomDB
        get() {
            // Typed, so that Kotlin takes RoomDB's static field Companion and not its nested class.
            val room: RoomDB.Companion = RoomDB.Companion
            return room.getInstance()
        }
    val allCourses: List<CourseBean> get() = db.getCourseDao().queryCourseBeanList()
    fun findCourseByName(name: String): CourseBean? = db.getCourseDao().findCourseByName(name)
    fun insertCourseBean(course: CourseBean) = db.getCourseDao().insertCourseBean(course)
    fun dropCourseBeans() = db.getCourseDao().dropCourseBeans()
    /** Drops the courses of one type (2 exams, 3 experiments). */
    fun dropCustomCourseBeans(type: Int) = db.getCourseDao().dropCustomCourseBeans(type)
    /** Drops every course not imported from jwch. */
    fun dropCustomCourseBeans() = db.getCourseDao().dropCustomCourseBeans()
    fun queryExamList(): List<Exam> = db.getExamDao().queryExamList()
    fun dropExams() = db.getExamDao().dropExams()
    fun insertExams(exams: List<Exam>) = db.getExamDao().insertExams(exams)
    fun queryExperimentList(): List<ExperimentBean> = db.getExperimentDao().queryExperimentList()
    fun findScore(score: FDScore): FDScore? = db.getFDScoreDao().findScore(score)
    fun dropFDScores() = db.getFDScoreDao().dropFDScores()
    /** Replaces the stored scores with these. */
    fun saveScores(scores: List<FDScore>) = db.runInTransaction(Runnable {
        // Inside one transaction, so readers never see the table empty between the drop and the
        // insert. A failed insert rolls back to the old scores.
        db.getFDScoreDao().dropFDScores()
        db.getFDScoreDao().insertFDScores(scores)
    })
}
