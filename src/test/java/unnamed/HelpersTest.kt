package unnamed

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HelpersTest {

    @Test
    fun phoneNumberIsElevenDigitsStartingThirteenToNineteen() {
        assertTrue(FormatChecker.isPhoneNumber("13912345678"))
        assertTrue(FormatChecker.isPhoneNumber("19912345678"))
        // Second digit 2 is below 3, so the right length alone fails.
        assertFalse(FormatChecker.isPhoneNumber("12912345678"))
        assertFalse(FormatChecker.isPhoneNumber("1391234567"))
        assertFalse(FormatChecker.isPhoneNumber("139123456789"))
        assertFalse(FormatChecker.isPhoneNumber("1391234567a"))
    }

    @Test
    fun emailNeedsNameAtAndDomain() {
        assertTrue(FormatChecker.isEmail("student@fzu.edu.cn"))
        assertFalse(FormatChecker.isEmail("student.fzu.edu.cn"))
        assertFalse(FormatChecker.isEmail("student@"))
        assertFalse(FormatChecker.isEmail(""))
    }

    @Test
    fun weekIndexCountsWholeWeeksFromTermStartFromOne() {
        val start = 1_700_000_000_000L
        val day = 24 * 3600 * 1000L
        assertEquals(1, CommonUtils.getWeekIndex(start, start))
        // One millisecond short of seven days is still week 1: whole 7-day spans since the start,
        // plus one.
        assertEquals(1, CommonUtils.getWeekIndex(start, start + 7 * day - 1))
        assertEquals(2, CommonUtils.getWeekIndex(start, start + 7 * day))
        // 10.5 days is one whole week plus 3.5 days, so week 2.
        assertEquals(2, CommonUtils.getWeekIndex(start, start + 10 * day + day / 2))
        // Before the term start the expected week is 0.
        assertEquals(0, CommonUtils.getWeekIndex(start, start - 1))
    }
}
