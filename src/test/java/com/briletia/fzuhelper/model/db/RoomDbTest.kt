package com.briletia.fzuhelper.model.db

import android.app.Application
import com.briletia.fzuhelper.model.db.bean.CourseBean
import com.briletia.fzuhelper.model.db.bean.FDScore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoomDbTest {
    private lateinit var db: RoomDB

    @Before
    fun open() {
        // As the application does at start: the companion builds "fzu_db" and keeps it.
        val room: RoomDB.Companion = RoomDB.Companion
        // Initialised once with the application, as at start; getInstance then returns the kept
        // database.
        room.init(RuntimeEnvironment.getApplication())
        db = room.getInstance()
    }

    @After
    fun close() = db.close()

    /**
     * Type 0 is an imported course, 1 a custom one and 2 an exam row.
     */
    private fun course(name: String, type: Int) = CourseBean().apply {
        kcName = name; kcLocation = "东3-101"; kcStartTime = 1; kcEndTime = 2; kcStartWeek = 1; kcEndWeek = 16
        kcIsSingle = true; kcIsDouble = true; kcWeekend = 3; kcYear = 2023; kcXuenian = 1; teacher = "王老师"
        this.type = type
    }

    /**
     * Defaults to year 2023, term 1, so a lookup matches unless the term is changed.
     */
    private fun score(name: String, score: String, year: Int = 2023, xuenian: Int = 1) =
        FDScore(0, name, "3.7", "2.0", score, "李老师", "K001", year, xuenian, 0)

    @Test
    fun storesCourseAndScoreAndReadsThemBack() {
        db.getCourseDao().insertCourseBean(course("高等数学", 0))
        val courses = db.getCourseDao().queryCourseBeanList()
        assertEquals(1, courses.size)
        // Only the id is set on insert; every other field must come back unchanged.
        assertEquals(course("高等数学", 0).copy(courseId = courses[0].courseId), courses[0])
        assertEquals(courses[0], db.getCourseDao().findCourseByName("高等数学"))

        db.getFDScoreDao().insertFDScores(listOf(score("高等数学", "成绩未出")))
        val stored = db.getFDScoreDao().queryFDScoreList().single()
        assertEquals("成绩未出", stored.score)
        // findScore finds the stored row of the same course and term, whatever the new score is.
        assertEquals(stored, db.getFDScoreDao().findScore(score("高等数学", "92")))
        // The same course in term 2 is a different row, so nothing is found.
        assertNull(db.getFDScoreDao().findScore(score("高等数学", "92", xuenian = 2)))
    }

    @Test
    fun dropsCourseRowsByType() {
        db.getCourseDao().insertCourseBeans(listOf(course("导入", 0), course("自定义", 1), course("[考试]导入", 2)))
        // Refreshing exams drops only the exam rows (type 2).
        db.getCourseDao().dropCustomCourseBeans(2)
        assertEquals(listOf("导入", "自定义"), db.getCourseDao().queryCourseBeanList().map { it.kcName })
        // Clearing custom courses drops every row whose type is not 0.
        db.getCourseDao().dropCustomCourseBeans()
        assertEquals(listOf("导入"), db.getCourseDao().queryCourseBeanList().map { it.kcName })
    }
}
