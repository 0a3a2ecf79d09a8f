package stubs.server

import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.random.Random

/**
 * Stand-in for the school's academic-affairs system (undergraduate login type 1, graduate type 5),
 * with its sample accounts and data in stubs/server/data.json. Terms are placed around today: the
 * current term (data "term": 0) started `calendar.currentWeek` weeks ago, the one before (-1)
 * `weeksBetweenTerms` weeks earlier; a term's key is "YYYY0T" (academic year, term 1 from August,
 * term 2 from February).
 *
 * JSON replies are `{code, info, data}`: 200 ok, 401 not logged in, 400 bad request, 404 no such
 * term; login 410 wrong password, 411 wrong captcha, 412 locked after too many wrong passwords,
 * 413 no such account, 414 weak password (change it first); password 420 old password wrong,
 * 421 new password too weak; course selection 430 teaching evaluation (pingyi) not done,
 * 431 not in the selection period (bidding only: a withdrawal works at any time), 432 nothing
 * changed, 433 not enough points, 434 class full, 435 not selected.
 *
 * Paths:
 * - GET  jwch/captcha                 PNG, a new 4-digit code for the session (single use)
 * - POST jwch/login                   form account, password, captcha, type (1 or 5; type 5 has no captcha)
 * - GET  jwch/user/id                 data.userId: the session's user id (the `id` of the pages)
 * - GET  jwch/student                 studentId, name, gender, college, major, grade
 * - GET  jwch/terms                   current key and the terms (xnm, start yyyy-MM-dd, weeks)
 * - GET  jwch/timetable?xnm=          a term's courses (default: current), its start, weeks and the student's terms
 * - GET  jwch/exams?xnm=              a term's exams (date, time, place, seat)
 * - GET  jwch/scores                  all scores; an unreleased one has score "成绩尚未录入"
 * - GET  jwch/calendar?xnm=           the term's weeks (week, monday, sunday)
 * - POST jwch/password                form old, new; rule: passwordMinLength or more with letters, digits and other characters
 * - GET  jwch/xuanke/term             term course selection (XuanKeInfo fields)
 * - GET  jwch/xuanke/school           school electives (XiaoXuanKeInfo fields)
 * - POST jwch/xuanke/submit           JSON [{code, jifen}] of the classes to select
 * - POST jwch/xuanke/withdraw         form kind (xqxk or xxk), code
 * - GET  jwch/page/home?id=           HTML page of the session's user
 * - GET  jwch/page/course?kind=jxdg|skjh&code=&id=   HTML syllabus / teaching plan of a class
 * - POST w2/validate-code             body: a captcha PNG; {"message": the digits read from it}
 *   (the captcha reader of the app's own backend, kept here because it reads this module's drawing)
 */
object JwchHandlers : StandInModule {
    private const val CAPTCHA = "jwch.captcha"
    private const val USER = "jwch.user"
    private const val USER_ID = "jwch.userId"
    private const val DAY = 24 * 3600 * 1000L

    class Data(
        val policy: Policy = Policy(),
        val calendar: CalendarData = CalendarData(),
        val xuanke: Window = Window(),
        val accounts: List<Account> = emptyList(),
        val offers: List<Offer> = emptyList(),
    )
    class Policy(val maxWrongPasswords: Int = 5, val lockMinutes: Int = 10, val passwordMinLength: Int = 8)
    class CalendarData(val currentWeek: Int = 1, val termWeeks: Int = 18, val weeksBetweenTerms: Int = 26)
    class Window(val opensDaysAgo: Int = 0, val closesInDays: Int = 0)
    class Points(val bx: Int = 0, val xx: Int = 0, val xxk: Int = 0)
    class Selection(val code: String = "", val points: Int = 0)
    class Account(
        val account: String = "", var password: String = "", val system: Int = 1,
        val name: String = "", val gender: String = "", val college: String = "", val major: String = "", val grade: String = "",
        val evaluated: Boolean = true, val points: Points = Points(),
        val selected: MutableList<Selection> = ArrayList(),
        val courses: List<Course> = emptyList(), val exams: List<ExamData> = emptyList(), val scores: List<Score> = emptyList(),
        var wrongPasswords: Int = 0, var lockedUntil: Long = 0,
    )
    class Course(
        val term: Int = 0, val code: String = "", val name: String = "", val teacher: String = "", val place: String = "",
        val day: Int = 1, val startSection: Int = 1, val endSection: Int = 1, val startWeek: Int = 1, val endWeek: Int = 1,
        val parity: String = "",
    )
    class ExamData(
        val term: Int = 0, val name: String = "", val credit: String = "", val teacher: String = "",
        val week: Int = 1, val day: Int = 1, val time: String = "", val place: String = "", val seat: String = "",
    )
    class Score(val term: Int = 0, val code: String = "", val name: String = "", val teacher: String = "", val credit: String = "", val score: String? = null)
    class Offer(
        val kind: String = "", val code: String = "", val name: String = "", val teacher: String = "", val bx: String = "",
        val category: String = "", val credit: String = "", val hours: String = "", val time: String = "", val place: String = "",
        val limit: Int = 0, var taken: Int = 0,
    )

    private lateinit var data: Data
    private var startedAt = 0L

    override fun install(routes: Routes) {
        data = StandInServer.readData("server/data.json", Data::class.java)
        startedAt = System.currentTimeMillis()
        routes.get("jwch/captcha") { req -> captcha(req) }
        routes.post("jwch/login") { req -> login(req) }
        routes.get("jwch/user/id") { req -> withUser(req) { _, s -> ok(mapOf("userId" to s.values[USER_ID])) } }
        routes.get("jwch/student") { req -> withUser(req) { a, _ -> ok(student(a)) } }
        routes.get("jwch/terms") { req -> withUser(req) { a, _ -> ok(mapOf("current" to key(0), "terms" to terms(a).map { termInfo(it) })) } }
        routes.get("jwch/timetable") { req -> withTerm(req) { a, t -> ok(timetable(a, t)) } }
        routes.get("jwch/exams") { req -> withTerm(req) { a, t -> ok(a.exams.filter { it.term == t }.map { exam(it) }) } }
        routes.get("jwch/scores") { req -> withUser(req) { a, _ -> ok(a.scores.map { score(it) }) } }
        routes.get("jwch/calendar") { req -> withTerm(req) { _, t -> ok(weeks(t)) } }
        routes.post("jwch/password") { req -> withUser(req) { a, _ -> changePassword(a, req) } }
        routes.get("jwch/xuanke/term") { req -> withUser(req) { a, _ -> selectionInfo(a, "xqxk") } }
        routes.get("jwch/xuanke/school") { req -> withUser(req) { a, _ -> selectionInfo(a, "xxk") } }
        routes.post("jwch/xuanke/submit") { req -> withUser(req) { a, _ -> submit(a, req) } }
        routes.post("jwch/xuanke/withdraw") { req -> withUser(req) { a, _ -> withdraw(a, req) } }
        routes.get("jwch/page/{name}") { req -> page(req) }
        routes.post("w2/validate-code") { req -> Reply.json(mapOf("message" to readCaptcha(req.body))) }
    }

    /** The captcha code a session was last shown (tests read it here; the app never sees it). */
    fun captchaOf(sessionId: String): String? = StandInServer.session(sessionId)?.values?.get(CAPTCHA) as String?

    private fun ok(value: Any?) = Reply.json(mapOf("code" to 200, "info" to "ok", "data" to value))
    private fun fail(code: Int, info: String) = Reply.json(mapOf("code" to code, "info" to info, "data" to null))

    private fun withUser(req: StandInServer.Request, block: (Account, StandInServer.Session) -> Reply): Reply {
        val session = req.session(create = false) ?: return fail(401, "未登录或登录已过期")
        val account = data.accounts.firstOrNull { it.account == session.values[USER] } ?: return fail(401, "未登录或登录已过期")
        return block(account, session)
    }

    private fun withTerm(req: StandInServer.Request, block: (Account, Int) -> Reply) = withUser(req) { a, _ ->
        val xnm = req.param("xnm").orEmpty().ifEmpty { key(0) }
        val term = terms(a).firstOrNull { key(it) == xnm } ?: return@withUser fail(404, "无 $xnm 学期的数据")
        block(a, term)
    }

    // ---- login ----

    private fun login(req: StandInServer.Request): Reply {
        val session = req.session()!!
        val type = req.param("type")?.toIntOrNull() ?: 1
        // A code is good for one try: the client loads a new image after a failure.
        val expected = session.values.remove(CAPTCHA) as String?
        if (type != 5 && (expected == null || expected != req.param("captcha")?.trim())) return fail(411, "验证码错误")
        val account = data.accounts.firstOrNull { it.account == req.param("account") && (it.system == 5) == (type == 5) }
            ?: return fail(413, "账号不存在")
        val now = System.currentTimeMillis()
        if (account.lockedUntil > now) return fail(412, "密码错误次数过多，账号已锁定至 " + format("HH:mm", account.lockedUntil))
        if (account.password != req.param("password")) {
            account.wrongPasswords++
            val left = data.policy.maxWrongPasswords - account.wrongPasswords
            if (left <= 0) {
                account.wrongPasswords = 0
                account.lockedUntil = now + data.policy.lockMinutes * 60_000L
                return fail(412, "密码错误次数过多，账号已锁定 ${data.policy.lockMinutes} 分钟")
            }
            return fail(410, "用户名或密码错误，还可尝试 $left 次")
        }
        account.wrongPasswords = 0
        if (!strong(account.password)) return fail(414, "初始密码较弱，请先修改密码")
        session.values[USER] = account.account
        session.values[USER_ID] = UUID.randomUUID().toString().replace("-", "").take(16).uppercase()
        return Reply.json(mapOf("code" to 200, "info" to "登录成功"))
    }

    private fun strong(password: String) = password.length >= data.policy.passwordMinLength &&
        password.any { it.isLetter() } && password.any { it.isDigit() } && password.any { !it.isLetterOrDigit() }

    private fun changePassword(account: Account, req: StandInServer.Request): Reply {
        if (req.param("old") != account.password) return fail(420, "原密码错误")
        val new = req.param("new").orEmpty()
        if (!strong(new)) return fail(421, "密码请用${data.policy.passwordMinLength}位以上字母、数字和字符组合")
        account.password = new
        return ok(null)
    }

    private fun student(a: Account) = mapOf(
        "studentId" to a.account, "name" to a.name, "gender" to a.gender,
        "college" to a.college, "major" to a.major, "grade" to a.grade,
    )

    // ---- terms, timetable, exams, scores ----

    /** Monday 00:00 of the term at this offset (0 current, -1 the one before). */
    private fun termStart(offset: Int): Long {
        val c = Calendar.getInstance()
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0)
        c.firstDayOfWeek = Calendar.MONDAY
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        if (c.timeInMillis > System.currentTimeMillis()) c.add(Calendar.DAY_OF_MONTH, -7)
        c.add(Calendar.DAY_OF_MONTH, -7 * (data.calendar.currentWeek - 1) + 7 * data.calendar.weeksBetweenTerms * offset)
        return c.timeInMillis
    }

    /** "YYYY0T" of the term at this offset: the current one from its start month, earlier ones counted back. */
    private fun key(offset: Int): String {
        val c = Calendar.getInstance().apply { timeInMillis = termStart(0) }
        val month = c.get(Calendar.MONTH) + 1
        var year = if (month >= 8) c.get(Calendar.YEAR) else c.get(Calendar.YEAR) - 1
        var term = if (month >= 8 || month == 1) 1 else 2
        repeat(-offset) { if (term == 2) term = 1 else { term = 2; year-- } }
        return "${year}0$term"
    }

    private fun terms(a: Account) = (a.courses.map { it.term } + 0).distinct().sortedDescending()

    private fun termInfo(t: Int) = mapOf("xnm" to key(t), "start" to format("yyyy-MM-dd", termStart(t)), "weeks" to data.calendar.termWeeks)

    private fun timetable(a: Account, t: Int): Map<String, Any?> {
        val courses = a.courses.filter { it.term == t }
        return termInfo(t) + mapOf(
            "weeks" to maxOf(data.calendar.termWeeks, courses.maxOfOrNull { it.endWeek } ?: 0),
            "terms" to terms(a).map { key(it) },
            "courses" to courses.map {
                mapOf(
                    "code" to it.code, "name" to it.name, "teacher" to it.teacher, "place" to it.place, "day" to it.day,
                    "startSection" to it.startSection, "endSection" to it.endSection,
                    "startWeek" to it.startWeek, "endWeek" to it.endWeek, "parity" to it.parity,
                    "note" to if (it.parity.isEmpty()) "" else "${it.parity}周",
                    "jxdgUrl" to pageUrl("jxdg", it.code), "skjhUrl" to pageUrl("skjh", it.code),
                )
            },
        )
    }

    private fun pageUrl(kind: String, code: String) = "/jwch/page/course?kind=$kind&code=$code&id={id}"

    private fun exam(e: ExamData) = mapOf(
        "name" to e.name, "credit" to e.credit, "teacher" to e.teacher,
        "date" to format("yyyy-MM-dd", termStart(e.term) + ((e.week - 1) * 7 + (e.day - 1)) * DAY),
        "time" to e.time, "place" to e.place, "seat" to e.seat,
    )

    private fun score(s: Score): Map<String, Any?> {
        val value = s.score
        val number = when (value) {
            null -> null
            "优秀" -> 95.0
            "良好" -> 85.0
            "中等" -> 75.0
            "及格" -> 65.0
            "不及格" -> 0.0
            else -> value.toDoubleOrNull()
        }
        return mapOf(
            "xnm" to key(s.term), "code" to s.code, "name" to s.name, "teacher" to s.teacher, "credit" to s.credit,
            "score" to (value ?: "成绩尚未录入"), "gpa" to if (number == null) "" else gradePoint(number),
        )
    }

    private fun gradePoint(score: Double) = when {
        score >= 90 -> "4.0"
        score >= 85 -> "3.7"
        score >= 81 -> "3.3"
        score >= 78 -> "3.0"
        score >= 75 -> "2.7"
        score >= 72 -> "2.3"
        score >= 68 -> "2.0"
        score >= 64 -> "1.5"
        score >= 60 -> "1.0"
        else -> "0"
    }

    private fun weeks(t: Int) = (1..data.calendar.termWeeks).map {
        val monday = termStart(t) + (it - 1) * 7 * DAY
        mapOf("week" to it, "monday" to format("yyyy-MM-dd", monday), "sunday" to format("yyyy-MM-dd", monday + 6 * DAY))
    }

    // ---- course selection ----

    private fun opens() = startedAt - data.xuanke.opensDaysAgo * DAY
    private fun closes() = startedAt + data.xuanke.closesInDays * DAY
    private fun isOpen() = System.currentTimeMillis() in opens()..closes()

    private fun selection(a: Account, code: String) = a.selected.firstOrNull { it.code == code }

    /** Points left in one pool: bx / xx (term selection, by the class's 必修/选修) or xxk. */
    private fun pointsLeft(a: Account, pool: String): Int {
        val total = when (pool) { "bx" -> a.points.bx; "xx" -> a.points.xx; else -> a.points.xxk }
        return total - a.selected.sumOf { s -> data.offers.firstOrNull { it.code == s.code && pool(it) == pool }?.let { s.points } ?: 0 }
    }

    private fun pool(o: Offer) = if (o.kind == "xxk") "xxk" else if (o.bx == "必修") "bx" else "xx"

    private fun selectionInfo(a: Account, kind: String): Reply {
        if (!a.evaluated) return fail(430, "未完成本学期教学评议，不能查看选课")
        val list = data.offers.filter { it.kind == kind }.mapIndexed { i, o ->
            val mine = selection(a, o.code)
            mapOf(
                "withdraw" to (mine != null), "isFull" to (o.taken >= o.limit),
                "state" to if (mine != null) "已选" else if (o.taken >= o.limit) "已满" else "可选",
                "name" to o.name, "jifen" to (mine?.points ?: 0), "buyWay" to "积分", "type" to o.category,
                "teacher" to o.teacher, "jxdgUrl" to pageUrl("jxdg", o.code), "skjhUrl" to pageUrl("skjh", o.code),
                "xueshi" to o.hours, "xuefen" to o.credit, "address" to "${o.time} ${o.place}",
                "limit" to o.limit, "remain" to maxOf(0, o.limit - o.taken), "note" to "", "code" to o.code,
                "kcxsbj" to "", "xsbj" to "", "bx" to o.bx, "withdrawName" to "btnTX_${o.code}", "order" to i,
            )
        }
        val window = if (isOpen()) mapOf(
            "startTime" to format("yyyy-MM-dd HH:mm", opens()), "endTime" to format("yyyy-MM-dd HH:mm", closes()),
        ) else mapOf("startTime" to "", "endTime" to "")
        val info = if (kind == "xxk") mapOf(
            "isXuanKe" to isOpen(), "jx" to pointsLeft(a, "xxk"),
            "kclx" to data.offers.filter { it.kind == kind }.map { it.category }.distinct(), "xkList" to list,
        ) else mapOf(
            "isXuanKe" to isOpen(), "bxjf" to pointsLeft(a, "bx"), "xxjf" to pointsLeft(a, "xx"), "xkList" to list,
        )
        return ok(window + info)
    }

    class Choice(val code: String = "", val jifen: Int = 0)

    private fun submit(a: Account, req: StandInServer.Request): Reply {
        if (!a.evaluated) return fail(430, "未完成本学期教学评议，不能选课")
        if (!isOpen()) return fail(431, "现在不是选课时间")
        val choices = req.json(Array<Choice>::class.java).filter { selection(a, it.code) == null }
        if (choices.isEmpty()) return fail(432, "未改动任何课程")
        val offers = choices.map { c -> data.offers.firstOrNull { it.code == c.code } ?: return fail(400, "没有教学班 ${c.code}") }
        offers.firstOrNull { it.taken >= it.limit }?.let { return fail(434, "${it.name}(${it.teacher}) 已满") }
        for (pool in offers.map { pool(it) }.distinct()) {
            val bid = choices.filterIndexed { i, _ -> pool(offers[i]) == pool }.sumOf { maxOf(0, it.jifen) }
            if (bid > pointsLeft(a, pool)) return fail(433, "所投积分 $bid 超过剩余积分 ${pointsLeft(a, pool)}")
        }
        choices.forEachIndexed { i, c ->
            a.selected += Selection(c.code, maxOf(0, c.jifen))
            offers[i].taken++
        }
        return Reply.json(mapOf("code" to 200, "info" to "选课成功：" + offers.joinToString("、") { it.name }))
    }

    private fun withdraw(a: Account, req: StandInServer.Request): Reply {
        val code = req.param("code").orEmpty()
        val offer = data.offers.firstOrNull { it.code == code && it.kind == req.param("kind") }
        val mine = selection(a, code)
        if (offer == null || mine == null) return fail(435, "未选该课程")
        a.selected.remove(mine)
        offer.taken--
        return Reply.json(mapOf("code" to 200, "info" to "退选成功"))
    }

    // ---- pages ----

    private fun page(req: StandInServer.Request): Reply {
        val session = req.session(create = false)
        val account = data.accounts.firstOrNull { it.account == session?.values?.get(USER) }
        if (session == null || account == null || req.param("id") != session.values[USER_ID]) {
            return Reply.html(html("会话已失效", "<p>请重新登录教务系统。</p>"), 401)
        }
        return when (req.param("name")) {
            "home" -> Reply.html(html("教务管理系统", "<p>欢迎，${account.name}（${account.account}）</p>" +
                "<p>${account.college} · ${account.major} · ${account.grade}级</p><p>当前学期：${key(0)}</p>"))
            "course" -> {
                val code = req.param("code")
                val name = data.offers.firstOrNull { it.code == code }?.name ?: account.courses.firstOrNull { it.code == code }?.name
                    ?: return Reply.html(html("无此课程", "<p>没有课程 $code</p>"), 404)
                val what = if (req.param("kind") == "skjh") "授课计划" else "教学大纲"
                Reply.html(html("$name $what", "<p>$name（$code）$what</p><p>查看人：${account.name}</p>"))
            }
            else -> Reply.html(html("无此页面", "<p>没有页面 ${req.param("name")}</p>"), 404)
        }
    }

    private fun html(title: String, body: String) =
        "<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h3>$title</h3>$body</body></html>"

    private fun format(pattern: String, millis: Long) = SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))

    // ---- captcha: four digits drawn as seven-segment figures over light noise ----

    private const val W = 96
    private const val H = 36
    private const val DW = 12
    private const val DH = 22
    private const val T = 3
    private val SEGMENTS = listOf("abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg")

    private fun slotX(i: Int) = 8 + i * 22

    /** The pixels of one digit whose box starts at x, y. */
    private fun digitPixels(digit: Int, x: Int, y: Int): Set<Int> {
        val rects = mapOf(
            'a' to intArrayOf(x, y, DW, T), 'b' to intArrayOf(x + DW - T, y, T, DH / 2 + 1),
            'c' to intArrayOf(x + DW - T, y + DH / 2, T, DH / 2), 'd' to intArrayOf(x, y + DH - T, DW, T),
            'e' to intArrayOf(x, y + DH / 2, T, DH / 2), 'f' to intArrayOf(x, y, T, DH / 2 + 1),
            'g' to intArrayOf(x, y + DH / 2 - 1, DW, T),
        )
        val out = HashSet<Int>()
        for (s in SEGMENTS[digit]) {
            val (rx, ry, rw, rh) = rects.getValue(s).toList()
            for (px in rx until rx + rw) for (py in ry until ry + rh) out += py * W + px
        }
        return out
    }

    private fun captcha(req: StandInServer.Request): Reply {
        val code = (1..4).map { Random.nextInt(10) }
        req.session()!!.values[CAPTCHA] = code.joinToString("")
        val image = BufferedImage(W, H, BufferedImage.TYPE_INT_RGB)
        fun rgb(lo: Int, hi: Int) = (Random.nextInt(lo, hi) shl 16) or (Random.nextInt(lo, hi) shl 8) or Random.nextInt(lo, hi)
        val background = rgb(225, 256)
        for (x in 0 until W) for (y in 0 until H) image.setRGB(x, y, background)
        val g = image.createGraphics()
        repeat(6) {
            g.color = java.awt.Color(rgb(160, 215))
            g.drawLine(Random.nextInt(W), Random.nextInt(H), Random.nextInt(W), Random.nextInt(H))
        }
        g.dispose()
        code.forEachIndexed { i, d ->
            val color = rgb(0, 90)
            digitPixels(d, slotX(i) + Random.nextInt(4), 6 + Random.nextInt(4)).forEach { image.setRGB(it % W, it / W, color) }
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return Reply.bytes(out.toByteArray(), "image/png")
    }

    /** Reads the digits of a captcha image by matching each slot against the drawn figures. */
    private fun readCaptcha(png: ByteArray): String {
        val image = ImageIO.read(ByteArrayInputStream(png)) ?: return ""
        if (image.width != W || image.height != H) return ""
        val dark = BooleanArray(W * H) {
            val c = image.getRGB(it % W, it / W)
            ((c shr 16 and 255) + (c shr 8 and 255) + (c and 255)) / 3 < 120
        }
        return (0 until 4).joinToString("") { i ->
            var best = 0
            var bestScore = Int.MIN_VALUE
            for (d in 0..9) for (dx in 0..3) for (dy in 0..3) {
                val pixels = digitPixels(d, slotX(i) + dx, 6 + dy)
                var score = 0
                for (x in slotX(i) until slotX(i) + DW + 4) for (y in 6 until 6 + DH + 4) {
                    val p = y * W + x
                    if ((p in pixels) == dark[p]) score++
                }
                if (score > bestScore) { bestScore = score; best = d }
            }
            best.toString()
        }
    }
}
