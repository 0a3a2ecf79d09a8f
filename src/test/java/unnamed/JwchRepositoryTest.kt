package unnamed

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.JwchHandlers
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class JwchRepositoryTest {
    private val account = "102300101"
    private val password = "Fzu#2023jw"

    @Before
    fun startServer() {
        ApiClient.baseUrlOverride = StandInServer.start()
    }

    @After
    fun stopServer() {
        StandInServer.stop()
        ApiClient.baseUrlOverride = null
    }

    /** Loads a captcha as LoginActivity does and reads its code from the stand-in. */
    private suspend fun captcha(): String {
        // The request must run first, as the code is looked up by the session cookie; !! fails if
        // none is recorded.
        ApiClient.captchaApi().getCaptcha().bytes()
        return JwchHandlers.captchaOf(JwchSession.current.cookies().getValue(StandInServer.SESSION_COOKIE).value)!!
    }

    @Test
    fun loginChecksPasswordAndCaptcha() = runBlocking {
        // Codes asserted here: 1 success, 2 wrong password, 3 wrong captcha, 5 unknown account; 4
        // (locked) is in the next test.
        assertEquals(2, JwchRepository.login(account, "Wrong#2023", 1, captcha()))
        val code = captcha()
        // One character longer than the code, so it can never match.
        assertEquals(3, JwchRepository.login(account, password, 1, code.reversed() + "1"))
        assertEquals(5, JwchRepository.login("102399999", password, 1, captcha()))
        assertEquals(1, JwchRepository.login(account, password, 1, captcha()))
        assertEquals(1, AppSettings.getLoginSystem())
        // The graduate system has no captcha
        assertEquals(1, JwchRepository.login("230310001", "Grad@2023yjs", 5, ""))
        assertEquals(5, AppSettings.getLoginSystem())
    }

    @Test
    fun fifthWrongPasswordLocksTheAccount() = runBlocking {
        // Four wrong passwords answer 2, the fifth answers 4, and from then on even the right
        // password gets 4.
        repeat(4) { assertEquals(2, JwchRepository.login(account, "Wrong#2023", 1, captcha())) }
        assertEquals(4, JwchRepository.login(account, "Wrong#2023", 1, captcha()))
        assertEquals(4, JwchRepository.login(account, password, 1, captcha()))
    }

    @Test
    fun userInfoTimetableScoresAndExamsComeFromTheServer() = runBlocking {
        assertEquals(1, JwchRepository.login(account, password, 1, captcha()))
        assertTrue(JwchRepository.fetchUserInfo())
        assertEquals("林晓雨", AppSettings.getUserName())
        assertEquals("计算机与大数据学院", AppSettings.getCollege())
        // The sample's current term started four weeks before this one
        assertEquals(5, AppSettings.getTeachingWeek())
        val year = AppSettings.getYear()
        val term = AppSettings.getTerm()
        // The year, a literal 0, then the term: year Y with term 2 gives "Y02".
        val key = "${year}0$term"

        var refreshed = false
        // Rethrowing makes a failed refresh fail with its own exception rather than only refreshed
        // = false.
        CourseRepository().refresh(0, { throw it }) { refreshed = true }
        assertTrue(refreshed)
        val rows = AppSettings.allCourses
        assertEquals(6, rows.count { it.type == 0 && it.kcYear == year && it.kcXuenian == term })
        assertTrue(rows.any { it.kcName == "数据结构实验" && it.kcIsSingle && !it.kcIsDouble })
        assertEquals(key, AppSettings.getCourseList().first())
        assertEquals(2, AppSettings.getCourseList().size)

        val scores = JwchRepository.getScores()
        assertEquals(5, scores.size)
        assertEquals("4.0", scores.first { it.name == "高等数学A(下)" }.jidian)
        assertTrue(scores.first { it.name == "数据结构" }.score.contains("成绩"))

        val exams = JwchRepository.getExams(key)
        assertEquals(2, exams.size)
        exams.forEach { assertTrue(it.address, it.address.matches(Regex("\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d-\\d\\d:\\d\\d .+"))) }
    }

    @Test
    fun passwordChangeLogsInAgainSilentlyAndAppliesTheRule() = runBlocking {
        // A stored login from an earlier run: no session yet, so the call logs in with the captcha read by the backend
        AppSettings.setAccount(account)
        AppSettings.setPassword(password)
        AppSettings.setLoginSystem(1)
        // Codes asserted here: 2 new password breaks the rule, 1 wrong old password, 0 changed;
        // the old one then no longer logs in.
        assertEquals(2, PasswordRepository.updatePassword(password, "onlyletters"))
        assertEquals(1, PasswordRepository.updatePassword("Other#2023", "New#2024pw"))
        assertEquals(0, PasswordRepository.updatePassword(password, "New#2024pw"))
        assertEquals(2, JwchRepository.login(account, password, 1, captcha()))
        assertEquals(1, JwchRepository.login(account, "New#2024pw", 1, captcha()))
    }

    @Test
    fun courseSelectionSubmitAndWithdrawChangeTheServerState() = runBlocking {
        assertEquals(1, JwchRepository.login(account, password, 1, captcha()))
        val info = XuanKeRepository.fetchInfo()!!
        assertEquals("未改动任何课程", XuanKeRepository.submit(info.xkList))
        val bean = info.xkList.first { it.code == "XQ1005" }
        bean.state = XuanKeRepository.CHECKED
        bean.jifen = 30
        assertEquals("选课成功", XuanKeRepository.submit(info.xkList))
        val after = XuanKeRepository.fetchInfo()!!
        // Choosing with 30 points takes 30 off xxjf; the withdraw below gives it back.
        assertEquals(info.xxjf - 30, after.xxjf)
        assertTrue(after.xkList.first { it.code == "XQ1005" }.withdraw)
        assertTrue(XuanKeRepository.withdraw(bean, "xqxk"))
        assertEquals(info.xxjf, XuanKeRepository.fetchInfo()!!.xxjf)
    }
}
