package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {

    @Test
    fun loginStoredThroughAppConfigIsReadByEveryOtherName() {
        // As LoginActivity stores a successful login
        AppConfig.setAccount("102300001")
        AppConfig.setUserId("102300001")
        AppConfig.setLoginState(true)
        AppConfig.setPassword("secret1")
        AppConfig.setSavedPassword("secret1")

        // SplashActivity's gate
        assertEquals("102300001", LocalStore.getAccount())
        assertEquals("secret1", LocalStore.getPassword())
        assertTrue(LocalStore.isLoggedIn())
        // MainActivity, the profile screens, the settings screens
        assertEquals("102300001", DataManager.getAccount())
        assertEquals("102300001", UserPrefs.number())
        assertEquals("102300001", UserInfoStore.getStudentId())
        assertTrue(AppSettings.isLoggedIn())
        assertTrue(AccountManager.instance.hasCredentials())
        // The e-hall login offers the main account until its own is saved
        assertEquals("102300001", UserPrefs.instance.getDefaultUsername())
        // The e-hall's own account stays empty until that login saves one.
        assertEquals("", UserStore.getAccount())
    }

    @Test
    fun changedPasswordReplacesTheOneLoginPrefills() {
        AppConfig.setSavedPassword("old-pass")
        AccountManager.instance.setPassword("new-pass")
        // Both the set and the saved password are replaced, and the two stores below must read the
        // new one.
        AccountManager.instance.savePassword("new-pass")
        assertEquals("new-pass", AppConfig.getStoredPassword())
        assertEquals("new-pass", LocalStore.getPassword())
    }

    @Test
    fun semesterKeyOfTheCurrentTermIsFoundInTheSemesterList() {
        AppSettings.setYear(2023)
        AppSettings.setTerm(1)
        LocalStore.setTerms(listOf("202301", "202202"))

        // Year, "0", term: 2023 and 1 give "202301".
        val key = "${DataManager.getYear()}0${DataManager.getXuenian()}"
        assertEquals("202301", key)
        assertEquals(0, DataManager.getCourseSemesters().indexOf(key))
        assertEquals(0, Semester.allSemesters().indexOf(Semester.currentYear() + "0" + Semester.currentTerm()))
        assertEquals(2023, AppConfig.getCurrentYear())
        assertEquals(1, UserPrefs.semester())
    }

    @Test
    fun teachingWeekCountsFromTheTermStart() {
        // No term start set gives week 0.
        assertEquals(0, AppSettings.getTeachingWeek())
        val day = 24 * 3600 * 1000L
        // Ten days after the start falls in days 7–13, which is week 2.
        AppSettings.setTermStart(System.currentTimeMillis() - 10 * day)
        assertEquals(2, AppSettings.getTeachingWeek())
        assertEquals(2, UserPrefs.weekOfTerm())
    }

    @Test
    fun pendingGradesFromLoginAndMainScreenAreMerged() {
        DataManager.savePendingGrades(listOf("grade_202301_A_x", "grade_202301_B_y"))
        // B_y comes from both sources and is kept once, so three tags remain.
        AppConfig.addPendingGrades(listOf("grade_202301_B_y", "grade_202301_C_z"))
        assertEquals(
            setOf("grade_202301_A_x", "grade_202301_B_y", "grade_202301_C_z"),
            AppSettings.instance.gradePushItems.toSet()
        )
    }

    @Test
    fun switchesOfTheSettingsScreenAreWhatTheCourseTableReads() {
        AppSettings.instance.isTimetableExportEnabled = false
        AppSettings.instance.isShowNonCurrentWeekEnabled = true
        assertFalse(AppSettings.isShowFinished())
        assertTrue(AppSettings.isSemesterSet())
        assertTrue(AppSettings.isSemesterSetFlag().value)
        AppSettings.instance.isOpenScreenEnabled = false
        assertFalse(LocalStore.isSplashEnabled())
    }

    @Test
    fun uncaughtExceptionSetsTheCrashFlag() {
        assertFalse(DataManager.isCrashed())
        try {
            // Calls the installed handler directly; the flag must be set even if an earlier
            // handler rethrows.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), RuntimeException("boom"))
        } catch (e: Throwable) {
            // the handler before the app's may rethrow
        }
        assertTrue(DataManager.isCrashed())
    }
}
