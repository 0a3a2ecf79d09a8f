/*
 * Holds the timetable screen's state: it filters the repository's course list down to the
 * configured year and term, orders it by descending priority, and publishes it with month and week
 * labels and status flags through LiveData. Construction picks the initial semester index and then
 * calls observeData, which registers observeForever observers on repository data, settings flows
 * and its own LiveData, recording each one so onCleared can remove it. Any settings-flag emission
 * re-runs updateCourseList on the last raw list. When settings are incomplete it shows an empty
 * state and refreshes from the repository in the background; otherwise it loads cached courses.
 */
package com.briletia.fzuhelper.course.ui.course

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import com.briletia.fzuhelper.model.db.bean.CourseBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import unnamed.AppSettings
import unnamed.BaseViewModel
import unnamed.CourseRepository
import unnamed.logDebug
import unnamed.logError
import unnamed.withIO
import unnamed.withMain
import java.util.Calendar

/**
 * 课表页核心逻辑与页面状态管理。
 *
 * 该类统一处理课程加载、设置状态监听、周次切换、冲突检测、保存和删除等行为，
 * 是课表功能从设置到渲染之间的主要桥梁。
 */
class CourseViewModel(
    private val courseRepository: CourseRepository,
) : BaseViewModel() {
    // The fragments get this ViewModel from the default factory, which needs a no-argument constructor.
    constructor() : this(CourseRepository())

    /**
     * Nothing in this class assigns these arrays, so a caller must set them before reading or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    class ColorPalette {
        lateinit var courseColors: Array<Int>
        lateinit var customColors: Array<Int>
        lateinit var examColors: Array<Int>
    }

    val colors = ColorPalette()

    /**
     * Reused by showWeek, which resets it from termStart on every call, so no date carries over
     * between calls.
     */
    private val tempCal: Calendar = Calendar.getInstance()

    /**
     * Index into AppSettings.getCourseList(); selectedSemester is compared against it to decide
     * whether to raise toastFlag.
     */
    var semesterIndex: Int = 0
    private val loadingState: LiveData<Boolean> = AppSettings.isLoadingLiveData()
    private val semesterSetFlow = AppSettings.isSemesterSetFlag().asStateFlow()
    private val showOtherFlow = AppSettings.isShowOtherFlag().asStateFlow()
    private val showFinishedFlow = AppSettings.isShowFinishedFlag().asStateFlow()
    private val weekFlow = MutableStateFlow(0).asStateFlow()
    val selectedSemester = MutableLiveData<Int>()
    private val weekCount = MutableLiveData<Int>()
    private val courseList: LiveData<List<CourseBean>> = courseRepository.getCourseList()
    /**
     * Last unfiltered list, kept so a settings-flag change can re-filter without going back to the
     * repository.
     */
    private var rawCourseList: List<CourseBean> = emptyList()
    val monthText = MutableLiveData("")
    val weekText = MutableLiveData("第1周")

    /**
     * Starts at 4, the value observeData also sets for incomplete settings; updateCourseList sets
     * it to 0.
     */
    val statusCode = MutableLiveData<Int>(4)
    val loadingFlag = MutableLiveData(false)
    val emptyFlag = MutableLiveData<Boolean>()
    val selectedIndex = MutableLiveData(0)
    val courseSelected = MutableLiveData<CourseBean>()
    val showDialog = MutableLiveData<Boolean>()
    val toastFlag = MutableLiveData<Boolean>()
    val toastMessage = MutableLiveData<String>()
    /**
     * Filtered, sorted list; findConflicts scans this list rather than the raw one.
     */
    var weekCourseList: List<CourseBean> = emptyList()
    val weekCourseListLiveData = MutableLiveData<List<CourseBean>>()
    val changedWeek = MutableLiveData<Int>()

    val curPage = MutableLiveData<Int>(0)
    val selectedCourse = MutableLiveData<CourseBean>()

    /** Observers added by observeData are removed when the view model is cleared. */
    private val removals = mutableListOf<() -> Unit>()

    // 以当前学年学期在学期列表中的位置作为初始选中项，找不到时为 0
    init {
        // The key is year, "0" and term concatenated; for example, year 2023 and term 1 give
        // "202301".
        var semesterIndex = 0
        val semesters = AppSettings.getCourseList()
        if (semesters.isNotEmpty()) {
            val semesterKey =
                AppSettings.getYear().toString() + "0" + AppSettings.getTermWeek()
            val index = semesters.indexOf(semesterKey)
            if (index >= 0) {
                semesterIndex = index
            }
        }
        // The local shadows the property, so both the property and selectedSemester are assigned
        // explicitly.
        this.semesterIndex = semesterIndex
        this.selectedSemester.value = semesterIndex
        // Runs last because observeForever delivers current values at once; with selectedSemester
        // equal to semesterIndex, no toast is raised at start.
        observeData()
    }


    private fun observeData() {
        courseList.observeKept { courses ->
            updateCourseList(courses)
            statusCode.postValue(0)
        }

        // updateCourseList sets weekCount on every pass, so an unchanged count raises showDialog.
        // A new count jumps to the teaching week's page, which is zero-based: week 3 becomes page
        // 2.
        weekCount.observeKept { count ->
            if (count != changedWeek.value) {
                changedWeek.value = count
                curPage.value = AppSettings.getTeachingWeek() - 1
            } else {
                showDialog.value = true
            }

        }

        // Each StateFlow emits its current value when collection starts, so this also re-filters
        // right after registration.
        merge(showOtherFlow, showFinishedFlow, weekFlow, semesterSetFlow)
            .asLiveData()
            .observeKept {
                updateCourseList(rawCourseList)
            }


        loadingState.observeKept { loading ->
            loadingFlag.value = loading
        }

        selectedSemester.observeKept { index ->
            if (index == null || index != semesterIndex) {
                toastFlag.value = true
            }
        }

        launch {
            // && binds tighter than ||, so a missing semester list counts only when logged in,
            // while any non-positive week, term or start value always leads to the empty state.
            if (AppSettings.isLoggedIn() && AppSettings.getCourseList().isEmpty() ||
                AppSettings.getTeachingWeek() <= 0 ||
                AppSettings.getTermWeek() <= 0 ||
                AppSettings.getTermStart() <= 0L
            ) {
                statusCode.value = 4
                showEmptyState()
            } else {
                val courses = courseRepository.getCachedCourses()
                val teachingWeek = AppSettings.getTeachingWeek()
                // Setting curPage alone leaves the labels stale; updateCourseList below calls
                // showWeek with that page, which refreshes them.
                if (teachingWeek > 1) {
                    curPage.value = teachingWeek - 1
                } else {
                    showWeek(0)
                }
                updateCourseList(courses)
            }
        }


    }

    /**
     * observeForever is not tied to a lifecycle, so the paired removal is queued here for
     * onCleared.
     */
    private fun <T> LiveData<T>.observeKept(observer: Observer<T>) {
        observeForever(observer)
        removals += { removeObserver(observer) }
    }

    override fun onCleared() {
        removals.forEach { it() }
        super.onCleared()
    }

    /**
     * Keeps courses whose kcXuenian and kcYear match the configured term and year. Types 0 and 1
     * always pass, 2 only with showFinished, 3 only with showOther, and any other type is dropped.
     */
    private fun updateCourseList(list: List<CourseBean>) {
        logDebug("onCoursesUpdate")
        this.rawCourseList = list
        val showFinished = AppSettings.isShowFinished()
        val showOther = AppSettings.isShowOther()
        val filtered = rawCourseList.filter { course ->
            course.kcXuenian == semester && course.kcYear == year &&
                    (course.type == 0 || course.type == 1 ||
                            (course.type == 2 && showFinished) ||
                            (course.type == 3 && showOther))
        }
            .sortedWith(PriorityComparator())
        this.weekCourseList = filtered
        // weekCount is set before showWeek because its observer may move curPage synchronously,
        // and showWeek must read the updated page.
        weekCount.setValue(AppSettings.getWeekCount())
        statusCode.setValue(0)
        loadingFlag.setValue(AppSettings.isLoading)
        showWeek(curPage.value!!)
        weekCourseListLiveData.setValue(weekCourseList)
    }

    fun findConflicts(course: CourseBean): List<CourseBean> {
        val conflicts = mutableListOf<CourseBean>()

        for (existingCourse in weekCourseList) {
            // Matches the same weekday, a shared odd/even flag and inclusive overlap of week and
            // period ranges; weeks 1–8 and 8–16 overlap because both ends count.
            if (existingCourse.kcWeekend == course.kcWeekend &&
                ((existingCourse.kcIsSingle && course.kcIsSingle) || (existingCourse.kcIsDouble && course.kcIsDouble)) &&
                existingCourse.kcStartWeek <= course.kcEndWeek &&
                existingCourse.kcEndWeek >= course.kcStartWeek &&
                existingCourse.kcStartTime <= course.kcEndTime &&
                existingCourse.kcEndTime >= course.kcStartTime
            ) {
                conflicts.add(existingCourse)
            }
        }

        return conflicts
    }

    val isSemesterSet: Boolean
        get() = AppSettings.isSemesterSet()
    val year: Int get() = AppSettings.getYear()

    val semester: Int get() = AppSettings.getTermWeek()

    val maxWeek: Int get() = AppSettings.getMaxWeek()

    val termStart: Long get() = AppSettings.getTermStart()

    fun showWeek(page: Int) {
        // Adds page weeks to the term start; Calendar.MONTH is zero-based, hence the +1 in the
        // label.
        tempCal.setTimeInMillis(termStart)
        tempCal.add(Calendar.WEEK_OF_MONTH, page)
        monthText.setValue((tempCal.get(Calendar.MONTH) + 1).toString())
        weekText.setValue("第" + (page + 1) + "周")
        curPage.setValue(page)
    }

    fun onSave(course: CourseBean) {
        // Priority is assigned before saving so PriorityComparator can order the new course.
        course.priority = AppSettings.getPriority()
        courseRepository.save(course)
    }

    fun onDelete(course: CourseBean) {
        courseRepository.delete(course)
    }

    suspend fun loadCourses() {
        withIO {
            // The error block runs the UI updates on main and restores the selector to the loaded
            // semester; the trailing block recomputes semesterIndex from settings, falling back to
            // 0 when the key is absent.
            courseRepository.refresh(semesterIndex, { e ->
                withMain {
                    toastMessage.setValue("获取课程失败，将展示缓存数据")
                    selectedSemester.setValue(semesterIndex)
                    updateCourseList(rawCourseList)
                }
                logError("CourseViewModel", e)
            }) {
                semesterIndex = AppSettings.getCourseList().indexOf(
                    AppSettings.getYear().toString() + "0" + AppSettings.getTermWeek()
                )
                if (semesterIndex < 0) {
                    semesterIndex = 0
                }
            }
        }
    }

    /**
     * 刷新课程数据：先标记刷新中，在后台加载课程，完成后清除刷新标记。
     */
    fun showEmptyState() {
        this.loadingFlag.setValue(false)
        emptyFlag.setValue(true)

        // postValue is used because this coroutine runs on Dispatchers.Default.
        launch(Dispatchers.Default) {
            loadCourses()
            emptyFlag.postValue(false)
        }
    }

    /**
     * 比较课程优先级，优先级高的排在前面。
     */
    class PriorityComparator : Comparator<CourseBean> {
        override fun compare(first: CourseBean, second: CourseBean): Int {
            // Arguments are swapped to sort descending: priorities 2 and 5 give compareValues(5,
            // 2) > 0, so 5 comes first.
            return compareValues(second.priority, first.priority)
        }
    }
}
