package stubs.server

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import javax.imageio.ImageIO

/**
 * Stand-in for the app's own backend (w2): pictures by place, versions, weekly ranks, profiles
 * with avatars, push subscriptions per device, usage counts, cloud settings and annual reports,
 * from stubs/server/backend.json; changes are kept for the run.
 *
 * Replies are `{code, msg, data}` (code 0 ok, 400 bad request, 404 not found), except the push
 * calls (`{code, msg}`, code "200" ok) and the images (PNG).
 *
 * Paths:
 * - GET  w2/images?place=&account=      pictures of a place (1 splash, 2 toolbox banner, 3 birthday)
 *                                       shown today, as ImageBean; their url points at w2/img
 * - GET  w2/img/{id}.png                a picture: a solid-colour PNG of its colour, sized for its place
 * - POST w2/images/{id}/click           counts a click; data = the picture's clicks
 * - GET  w2/images/{id}/clicks          data = the picture's clicks
 * - GET  w2/version?code=&beta=         the latest release of the channel (beta: the newer of beta
 *                                       and stable), as VersionBean
 * - GET  w2/weekly?account=&week=       course_rank, hour_rank: percentage of the other accounts with
 *                                       data for that week that had fewer courses / hours (week as the
 *                                       app counts it: whole weeks since the term start, 0 = first)
 * - GET  w2/user?account=               the profile (an unknown account gets an empty one)
 * - POST w2/user?account=               form field (nickname, signature, gender, birthday, phone,
 *                                       email), value; checked, then kept; data = the profile
 * - GET  w2/user/avatar?account=        the avatar PNG, 404 when the account has none
 * - POST w2/push/subscribe?device=      JSON {type, tags, platform}: adds the tags to the device
 * - POST w2/push/unsubscribe?device=    JSON {type, tags, platform}: removes them
 * - POST w2/push/notify?device=         JSON {type, tags, platform}: released keys; every other
 *                                       device subscribed to one gets it as a notification and
 *                                       drops its subscription (the sender only drops it)
 * - GET  w2/push?device=                data = the device's subscriptions and notifications
 * - POST w2/statistics                  JSON {message: {student_id, cjcx, fdzs, ...}}: the account's
 *                                       usage counts (replace the kept ones)
 * - GET  w2/statistics?account=         data = the kept counts
 * - GET  w2/settings?code=              CloudSettingsDto; features are those whose minCode <= code
 * - GET  w2/annual?account=             data = whether the account has an annual report
 * - POST w2/annual/click?account=       form a, b; data = the account's clicks
 */
object BackendHandlers : StandInModule {
    class Data(
        val images: List<Image> = emptyList(),
        val releases: List<Release> = emptyList(),
        val weekly: Map<String, List<Week>> = emptyMap(),
        val profiles: Map<String, Profile> = emptyMap(),
        val annualReports: List<String> = emptyList(),
        val settings: Settings = Settings(),
    )
    class Image(
        val id: Int = 0, val place: Int = 0, val color: String = "#808080", val type: Int = 1, val href: String = "",
        val text: String = "", val duration: Int = 3, val frequency: Int = 10, val from: String = "", val to: String = "",
    )
    class Release(
        val channel: String = "stable", val version: String = "", val code: Long = 0, val onekey: Boolean = false,
        val url: String = "", val feature: String = "",
    )
    class Week(val courses: Int = 0, val hours: Double = 0.0)
    class Profile(
        var nickname: String = "", var signature: String = "", var gender: Boolean = true, var birthday: String = "",
        var phone: String = "", var email: String = "", var avatarColor: String = "",
    )
    class Feature(val id: Int = 0, val minCode: Long = 0)
    class Settings(
        val accountMistakePlan2: Boolean = false, val features: List<Feature> = emptyList(),
        val extendFeatures: List<Map<String, Any?>> = emptyList(), val notice: String = "",
        val exceptionInterceptors: List<String> = emptyList(), val trustAllCerts: Boolean = false,
    )
    class Push(val type: String = "", val tags: List<String> = emptyList(), val platform: String = "")
    class Counts(val message: Map<String, Any?> = emptyMap())

    private lateinit var data: Data
    private val profiles = HashMap<String, Profile>()
    private val clicks = HashMap<Int, Int>()
    private val subscriptions = HashMap<String, LinkedHashSet<String>>()
    private val notifications = HashMap<String, MutableList<String>>()
    private val counts = HashMap<String, Map<String, Any?>>()
    private val annualClicks = HashMap<String, Int>()

    private val BIRTHDAY = Regex("""\d{4}-\d{2}-\d{2}T00:00:00Z""")

    override fun install(routes: Routes) {
        data = StandInServer.readData("server/backend.json", Data::class.java)
        profiles.clear(); profiles.putAll(data.profiles)
        listOf(clicks, subscriptions, notifications, counts, annualClicks).forEach { it.clear() }
        routes.get("w2/images") { req -> ok(images(req)) }
        routes.get("w2/img/{name}") { req -> picture(req.param("name")!!) }
        routes.post("w2/images/{id}/click") { req -> withImage(req) { clicks.merge(it.id, 1, Int::plus) } }
        routes.get("w2/images/{id}/clicks") { req -> withImage(req) { clicks[it.id] ?: 0 } }
        routes.get("w2/version") { req -> version(req) }
        routes.get("w2/weekly") { req -> weekly(req) }
        routes.get("w2/user") { req -> ok(profile(req)) }
        routes.post("w2/user") { req -> updateProfile(req) }
        routes.get("w2/user/avatar") { req ->
            profile(req).avatarColor.takeIf { it.isNotEmpty() }?.let { png(it, 128, 128) } ?: fail(404, "no avatar")
        }
        routes.post("w2/push/subscribe") { req -> push(req) { device, p -> subscriptions.getOrPut(device) { LinkedHashSet() }.addAll(p.tags) } }
        routes.post("w2/push/unsubscribe") { req -> push(req) { device, p -> subscriptions[device]?.removeAll(p.tags.toSet()) } }
        routes.post("w2/push/notify") { req -> push(req) { device, p -> notify(device, p.tags) } }
        routes.get("w2/push") { req ->
            val device = req.param("device").orEmpty()
            ok(mapOf("subscriptions" to subscriptions[device].orEmpty().toList(), "notifications" to notifications[device].orEmpty()))
        }
        routes.post("w2/statistics") { req ->
            val message = req.json(Counts::class.java).message
            val student = message["student_id"] as String?
            if (student.isNullOrEmpty()) fail(400, "student_id missing")
            else ok(message.filterKeys { it != "student_id" && it != "id" }
                .mapValues { (it.value as? Double)?.toInt() ?: it.value }.also { counts[student] = it })
        }
        routes.get("w2/statistics") { req -> counts[req.param("account")]?.let { ok(it) } ?: fail(404, "no counts") }
        routes.get("w2/settings") { req -> settings(req.param("code")?.toLongOrNull() ?: 0) }
        routes.get("w2/annual") { req -> ok(req.param("account") in data.annualReports) }
        routes.post("w2/annual/click") { req -> ok(annualClicks.merge(req.param("account").orEmpty(), 1, Int::plus)) }
    }

    private fun ok(value: Any?) = Reply.json(mapOf("code" to 0, "msg" to "ok", "data" to value))
    private fun fail(code: Int, msg: String) = Reply.json(mapOf("code" to code, "msg" to msg, "data" to null))

    private fun images(req: StandInServer.Request): List<Map<String, Any>> {
        val place = req.param("place")?.toIntOrNull()
        val today = LocalDate.now().toString()
        val base = "http://" + req.header("Host") + "/"
        return data.images
            .filter { it.place == place && (it.from.isEmpty() || it.from <= today) && (it.to.isEmpty() || today <= it.to) }
            .map {
                mapOf(
                    "frequency" to it.frequency, "url" to "${base}w2/img/${it.id}.png", "type" to it.type,
                    "href" to it.href, "duration" to it.duration, "id" to it.id, "text" to it.text,
                )
            }
    }

    private fun withImage(req: StandInServer.Request, block: (Image) -> Any?): Reply {
        val image = data.images.firstOrNull { it.id.toString() == req.param("id") } ?: return fail(404, "no such picture")
        return ok(block(image))
    }

    private fun picture(name: String): Reply {
        val image = data.images.firstOrNull { "${it.id}.png" == name } ?: return Reply.text("no such picture", 404)
        // Splash pictures are portrait, banners wide.
        return if (image.place == 2) png(image.color, 250, 100) else png(image.color, 90, 160)
    }

    private fun png(color: String, width: Int, height: Int): Reply {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        val rgb = Integer.parseInt(color.removePrefix("#"), 16)
        for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, rgb)
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return Reply.bytes(out.toByteArray(), "image/png")
    }

    private fun version(req: StandInServer.Request): Reply {
        val channels = if (req.param("beta") == "true") setOf("stable", "beta") else setOf("stable")
        val latest = data.releases.filter { it.channel in channels }.maxByOrNull { it.code } ?: return fail(404, "no release")
        return ok(mapOf(
            "version" to latest.version, "onekey" to latest.onekey, "code" to latest.code.toString(),
            "url" to latest.url, "feature" to latest.feature,
        ))
    }

    private fun weekly(req: StandInServer.Request): Reply {
        val week = req.param("week")?.toIntOrNull() ?: return fail(400, "week missing")
        fun of(account: String?) = data.weekly[account]?.getOrNull(week)
        val mine = of(req.param("account")) ?: return fail(404, "no data for this account and week")
        val others = data.weekly.keys.filter { it != req.param("account") }.mapNotNull { of(it) }
        fun rank(below: Int) = if (others.isEmpty()) 100.0 else below * 100.0 / others.size
        return ok(mapOf(
            "course_rank" to rank(others.count { it.courses < mine.courses }),
            "hour_rank" to rank(others.count { it.hours < mine.hours }),
        ))
    }

    private fun profile(req: StandInServer.Request): Profile = profiles.getOrPut(req.param("account").orEmpty()) { Profile() }

    private fun profileJson(p: Profile) = mapOf(
        "nickname" to p.nickname, "signature" to p.signature, "gender" to p.gender,
        "birthday" to p.birthday, "phone" to p.phone, "email" to p.email,
    )

    private fun updateProfile(req: StandInServer.Request): Reply {
        val p = profile(req)
        val value = req.param("value") ?: return fail(400, "value missing")
        when (req.param("field")) {
            "nickname" -> if (value.isBlank() || value.length > 8) return fail(400, "nickname: 1 to 8 characters") else p.nickname = value
            "signature" -> if (value.length > 30) return fail(400, "signature: at most 30 characters") else p.signature = value
            "gender" -> p.gender = value.toBooleanStrictOrNull() ?: return fail(400, "gender: true or false")
            "birthday" -> if (!BIRTHDAY.matches(value)) return fail(400, "birthday: yyyy-MM-ddT00:00:00Z") else p.birthday = value
            "phone" -> if (!value.matches(Regex("""1\d{10}"""))) return fail(400, "phone: 11 digits") else p.phone = value
            "email" -> if (!value.matches(Regex("""[^@\s]+@[^@\s]+\.[^@\s]+"""))) return fail(400, "bad email") else p.email = value
            else -> return fail(400, "no such field")
        }
        return ok(profileJson(p))
    }

    private fun push(req: StandInServer.Request, block: (String, Push) -> Unit): Reply {
        val device = req.param("device").orEmpty()
        val p = req.json(Push::class.java)
        if (device.isEmpty() || p.tags.isEmpty()) return Reply.json(mapOf("code" to "400", "msg" to "device and tags needed"))
        block(device, p)
        return Reply.json(mapOf("code" to "200", "msg" to "${p.tags.size} ${p.type} tags; ${subscriptions[device].orEmpty().size} subscribed"))
    }

    private fun notify(sender: String, keys: List<String>) {
        for ((device, tags) in subscriptions) {
            val hits = keys.filter { it in tags }
            if (device == sender) {
                tags.removeAll(hits.toSet())
                continue
            }
            tags.removeAll(hits.toSet())
            notifications.getOrPut(device) { ArrayList() }.addAll(hits)
        }
    }

    private fun settings(code: Long): Reply {
        val s = data.settings
        return ok(mapOf(
            "accountMistakePlan2" to s.accountMistakePlan2, "features" to s.features.filter { it.minCode <= code }.map { it.id },
            "extendFeatures" to s.extendFeatures, "notice" to s.notice,
            "exceptionInterceptors" to s.exceptionInterceptors, "trustAllCerts" to s.trustAllCerts,
        ))
    }
}
