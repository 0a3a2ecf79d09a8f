package unnamed

import com.briletia.fzuhelper.course.api.ApiException
import com.briletia.fzuhelper.course.model.network.dto.jwch.JwchTokenLoginResponseDto
import com.briletia.fzuhelper.course.model.network.dto.jwch.JwchUserInfoResponseDto
import com.briletia.fzuhelper.course.model.network.dto.xuanke.XiaoXuanKeInfo
import com.briletia.fzuhelper.course.model.network.dto.xuanke.XuanKeInfo
import com.briletia.fzuhelper.model.db.RoomDB
import com.briletia.fzuhelper.model.db.bean.CourseBean
import com.briletia.fzuhelper.model.db.bean.Exam
import com.briletia.fzuhelper.model.db.bean.FDScore
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** A reply of the academic system: code 200 is success, 401 means the session is gone. */
data class JwchReply<T>(val code: Int = 0, val info: String = "", val data: T? = null)

data class StudentDto(
    val studentId: String = "", val name: String = "", val gender: String = "",
    val college: String = "", val major: String = "", val grade: String = ""
)

/** A term: key "YYYY0T", first Monday "yyyy-MM-dd", number of weeks. */
data class TermDto(val xnm: String = "", val start: String = "", val weeks: Int = 0)

data class TermsDto(val current: String = "", val terms: List<TermDto> = emptyList())

data class TimetableDto(
    val xnm: String = "", val start: String = "", val weeks: Int = 0,
    val terms: List<String> = emptyList(), val courses: List<CourseDto> = emptyList()
)

/** One weekly block of a course; parity "单"/"双" limits it to odd/even weeks. */
data class CourseDto(
    val code: String = "", val name: String = "", val teacher: String = "", val place: String = "",
    val day: Int = 1, val startSection: Int = 1, val endSection: Int = 1, val startWeek: Int = 1, val endWeek: Int = 1,
    val parity: String = "", val note: String = "", val jxdgUrl: String = "", val skjhUrl: String = ""
)

data class ExamDto(
    val name: String = "", val credit: String = "", val teacher: String = "",
    val date: String = "", val time: String = "", val place: String = "", val seat: String = ""
)

data class ScoreDto(
    val xnm: String = "", val code: String = "", val name: String = "", val teacher: String = "",
    val credit: String = "", val score: String = "", val gpa: String = ""
)

data class WeekDto(val week: Int = 0, val monday: String = "", val sunday: String = "")

data class ChoiceDto(val code: String, val jifen: Int)

/** The academic-affairs system (paths: see the stand-in's JwchHandlers). */
interface JwchApi {
    @GET("jwch/captcha")
    suspend fun getCaptcha(): ResponseBody

    @FormUrlEncoded
    @POST("jwch/login")
    suspend fun login(
        @Field("account") account: String,
        @Field("password") password: String,
        @Field("captcha") captcha: String,
        @Field("type") type: Int
    ): JwchTokenLoginResponseDto

    @GET("jwch/user/id")
    suspend fun userId(): JwchUserInfoResponseDto

    @GET("jwch/student")
    suspend fun student(): JwchReply<StudentDto>

    @GET("jwch/terms")
    suspend fun terms(): JwchReply<TermsDto>

    @GET("jwch/timetable")
    suspend fun timetable(@Query("xnm") xnm: String?): JwchReply<TimetableDto>

    @GET("jwch/exams")
    suspend fun exams(@Query("xnm") xnm: String): JwchReply<List<ExamDto>>

    @GET("jwch/scores")
    suspend fun scores(): JwchReply<List<ScoreDto>>

    @GET("jwch/calendar")
    suspend fun calendar(@Query("xnm") xnm: String): JwchReply<List<WeekDto>>

    @FormUrlEncoded
    @POST("jwch/password")
    suspend fun password(@Field("old") old: String, @Field("new") new: String): JwchReply<Any>

    @GET("jwch/xuanke/term")
    suspend fun termXuanKe(): JwchReply<XuanKeInfo>

    @GET("jwch/xuanke/school")
    suspend fun schoolXuanKe(): JwchReply<XiaoXuanKeInfo>

    @POST("jwch/xuanke/submit")
    suspend fun submit(@Body choices: List<ChoiceDto>): JwchReply<Any>

    @FormUrlEncoded
    @POST("jwch/xuanke/withdraw")
    suspend fun withdraw(@Field("kind") kind: String, @Field("code") code: String): JwchReply<Any>
}

/**
 * The academic-affairs system: login (LoginActivity's result codes), the student's info and terms,
 * timetable, exams and scores. Calls that need a session log in again through [LoginService] when
 * there is none or the server dropped it.
 */
object JwchRepository {
    private val api get() = ApiClient.jwchApi()

    /**
     * 1 ok, 0 other error, -1 network, 2 wrong account or password, 3 wrong captcha, 4 too many
     * tries, 5 no such account, 6 weak initial password. loginType 1 undergraduate, 5 graduate;
     * stores the login system on success.
     */
    suspend fun login(account: String, password: String, loginType: Int, captcha: String): Int = withContext(Dispatchers.IO) {
        try {
            when (api.login(account, password, captcha, loginType).code) {
                200 -> {
                    val reply = api.userId()
                    if (reply.code != 200) return@withContext 0
                    JwchSession.current.setUserId(reply.data.userId)
                    AppSettings.setLoginSystem(if (loginType == 5) 5 else 1)
                    1
                }
                410 -> 2
                411 -> 3
                412 -> 4
                413 -> 5
                414 -> 6
                else -> 0
            }
        } catch (e: IOException) {
            -1
        }
    }

    /** Runs a call that needs the session, logging in again once when there is none or it is gone. */
    suspend fun <T> call(request: suspend JwchApi.() -> JwchReply<T>): JwchReply<T> = withContext(Dispatchers.IO) {
        var reply = if (JwchSession.current.userId().isEmpty()) null else api.request()
        if ((reply == null || reply.code == 401) && LoginService.shared.login()) reply = api.request()
        reply ?: JwchReply(401, "未登录")
    }

    /** Stores the student's id, name, gender, college and major, and the current term. */
    suspend fun fetchUserInfo(): Boolean = withContext(Dispatchers.IO) {
        try {
            val student = call { student() }.takeIf { it.code == 200 }?.data ?: return@withContext false
            val terms = call { terms() }.takeIf { it.code == 200 }?.data ?: return@withContext false
            val current = terms.terms.firstOrNull { it.xnm == terms.current } ?: return@withContext false
            AppSettings.setAccount(student.studentId)
            AppSettings.setUserName(student.name)
            AppSettings.setGender(student.gender)
            AppSettings.setCollege(student.college)
            AppSettings.setMajor(student.major)
            AppSettings.setYear(current.xnm.take(4).toInt())
            AppSettings.setTerm(current.xnm.substring(4).toInt())
            AppSettings.setTermStart(parseDay(current.start))
            true
        } catch (e: IOException) {
            false
        }
    }

    /** The current term's timetable into Room; false when it could not be had. */
    suspend fun fetchCourses(): Boolean = try {
        fetchTimetable(null)
        true
    } catch (e: IOException) {
        false
    } catch (e: ApiException) {
        false
    }

    /**
     * Replaces the imported courses (type 0) of one term (key "YYYY0T", null = current) with the
     * server's, and makes it the shown term: semester list, year, term, term start and week count.
     */
    suspend fun fetchTimetable(xnm: String?) = withContext(Dispatchers.IO) {
        val reply = call { timetable(xnm) }
        val table = reply.data
        if (reply.code != 200 || table == null) throw ApiException(reply.info)
        val year = table.xnm.take(4).toInt()
        val term = table.xnm.substring(4).toInt()
        val names = table.courses.map { it.name }.distinct()
        val courses = table.courses.map {
            CourseBean().apply {
                kcName = it.name
                kcLocation = it.place
                kcStartTime = it.startSection
                kcEndTime = it.endSection
                kcStartWeek = it.startWeek
                kcEndWeek = it.endWeek
                kcIsSingle = it.parity != "双"
                kcIsDouble = it.parity != "单"
                kcWeekend = it.day
                kcYear = year
                kcXuenian = term
                kcNote = it.note
                kcBackgroundId = names.indexOf(it.name)
                shoukeJihua = it.skjhUrl
                jiaoxueDagang = it.jxdgUrl
                teacher = it.teacher
                type = 0
            }
        }
        // The term comes first: the table redraws as soon as the courses are written, and reads it then.
        AppSettings.setCourseList(table.terms)
        AppSettings.setYear(year)
        AppSettings.setTerm(term)
        AppSettings.setTermStart(parseDay(table.start))
        AppSettings.setMaxWeek(table.weeks)
        // Typed, so that Kotlin takes RoomDB's static field Companion and not its nested class.
        val room: RoomDB.Companion = RoomDB.Companion
        val db = room.getInstance()
        val dao = db.getCourseDao()
        db.runInTransaction(Runnable {
            dao.queryCourseBeanList().filter { it.type == 0 && it.kcYear == year && it.kcXuenian == term }
                .forEach { dao.deleteCourseBean(it) }
            dao.insertCourseBeans(courses)
        })
    }

    /** All scores; an unreleased one has a placeholder containing "成绩". Empty when they could not be had. */
    suspend fun getScores(): List<FDScore> = list({ scores() }) {
        FDScore(0, it.name, it.gpa, it.credit, it.score, it.teacher, it.code, it.xnm.take(4).toInt(), it.xnm.substring(4).toInt(), 0)
    }

    suspend fun fetchScores(): List<FDScore> = getScores()

    /** The exams of a term; address is "yyyy年MM月dd日 HH:mm-HH:mm place", the layout MainActivity reads. */
    suspend fun getExams(xnm: String): List<Exam> = list({ exams(xnm) }) {
        val d = it.date
        Exam(0, it.name, it.credit, it.teacher, "${d.take(4)}年${d.substring(5, 7)}月${d.substring(8, 10)}日 ${it.time} ${it.place}", it.seat)
    }

    /** The weeks of a term with their dates. */
    suspend fun getDailyData(xnm: String): Collection<WeekDto> = list({ calendar(xnm) }) { it }

    private suspend fun <D, R> list(request: suspend JwchApi.() -> JwchReply<List<D>>, map: (D) -> R): List<R> = try {
        call(request).takeIf { it.code == 200 }?.data.orEmpty().map(map)
    } catch (e: IOException) {
        emptyList()
    }

    private fun parseDay(day: String): Long = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day)!!.time
}

typealias EduApi = JwchRepository

/** Logs in to the academic system again with the stored account and password. */
class LoginService private constructor() {
    /** For the undergraduate system the captcha is read by the app's backend. */
    suspend fun login(): Boolean = withContext(Dispatchers.IO) {
        val account = AppSettings.getAccount()
        val password = AppSettings.getPassword()
        if (account.isEmpty() || account == "guest" || password.isEmpty()) return@withContext false
        val graduate = AppSettings.getLoginSystem() == 5
        try {
            val captcha = if (graduate) "" else {
                val image = ApiClient.captchaApi().getCaptcha().bytes()
                ApiClient.backendApi().validateCode(image.toRequestBody("image/png".toMediaType())).message
            }
            JwchRepository.login(account, password, if (graduate) 5 else 1, captcha) == 1
        } catch (e: IOException) {
            false
        }
    }

    companion object {
        val shared = LoginService()
    }
}

/** Changes the password on the academic system: 0 ok, 1 old password wrong, 2 new one too weak, -1 other. */
object PasswordRepository {
    suspend fun updatePassword(old: String, new: String): Int = when (JwchRepository.call { password(old, new) }.code) {
        200 -> 0
        420 -> 1
        421 -> 2
        else -> -1
    }
}
