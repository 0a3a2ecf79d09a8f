package unnamed

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's HTTP clients: one OkHttp client with one cookie jar, and a Retrofit service per host.
 * Base URLs are set here only; [baseUrlOverride] points every host at one server (the stand-in).
 */
object ApiClient {
    /** The academic-affairs system. */
    const val JWCH_URL = "https://jwcjwxt2.fzu.edu.cn:81/"

    /** The app's own backend. */
    const val BACKEND_URL = "https://app.example/"

    /**
     * The e-hall host. Here it only keys the e-hall's HttpSession cookies, while EHallApi is built
     * on CAS_URL.
     */
    const val EHALL_URL = "http://ehall.fzu.edu.cn/"

    /** The unified-auth (CAS) login in front of the e-hall. */
    const val CAS_URL = "http://id.fzu.edu.cn/"

    /**
     * When set, every client talks to this base URL (ending in "/") instead of the real hosts:
     * the start and the tests set it to the stand-in server. Defaults to the system property
     * "api.baseUrl".
     */
    @JvmStatic
    var baseUrlOverride: String? = System.getProperty("api.baseUrl")

    /** The one place that reads [baseUrlOverride]. */
    fun baseUrl(realUrl: String): String = baseUrlOverride ?: realUrl

    /**
     * One jar for every service and for HttpSession, which reads it directly. Cookies set by a
     * login through one service are sent by all the others.
     */
    val cookieJar = MemoryCookieJar()

    val client: OkHttpClient = OkHttpClient.Builder()
        .cookieJar(cookieJar)
        .followRedirects(true)
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * Keyed by the effective base URL, so with baseUrlOverride set every host shares one Retrofit.
     */
    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    /**
     * A race can run the builder twice, but only one Retrofit is kept. create() makes a new proxy
     * on every call.
     */
    fun <T> service(realUrl: String, type: Class<T>): T = retrofits.getOrPut(baseUrl(realUrl)) {
        Retrofit.Builder()
            .baseUrl(baseUrl(realUrl))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }.create(type)

    fun jwchApi(): JwchApi = service(JWCH_URL, JwchApi::class.java)

    /** The captcha of the academic system; it shares the login's session (same client and cookies). */
    fun captchaApi(): JwchApi = jwchApi()

    /** The academic system's host for its web pages, without the trailing "/". */
    fun jwchHost(): String = baseUrl(JWCH_URL).trimEnd('/')

    fun backendApi(): BackendApi = service(BACKEND_URL, BackendApi::class.java)

    /**
     * For callers that write ApiClient.instance.x.
     */
    val instance: ApiClient get() = this

    /** The unified-auth login and the e-hall's uploads (EHallHelper, EHallWebViewActivity). */
    fun service(): EHallApi = service(CAS_URL, EHallApi::class.java)

    /**
     * Another name for service().
     */
    fun getEHallService(): EHallApi = service()

    /** A page at this address is the unified-auth login. */
    fun casLoginUrl(): String = baseUrl(CAS_URL) + "authserver/login"
}

/** Cookies kept in memory for the run, replaced by name, domain and path. */
class MemoryCookieJar : CookieJar {
    private val cookies = ArrayList<Cookie>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        for (cookie in cookies) {
            // A cookie with the same name, domain and path replaces the stored one. A server's
            // expired cookie is stored here and then dropped on the next load, which is how
            // deletion works.
            this.cookies.removeAll { it.name == cookie.name && it.domain == cookie.domain && it.path == cookie.path }
            this.cookies += cookie
        }
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        // Expiry is checked at read time, not when a cookie is stored.
        cookies.removeAll { it.expiresAt < now }
        // matches() applies the domain, path and secure rules for this URL.
        return cookies.filter { it.matches(url) }
    }

    /** Forgets every cookie (logout). */
    @Synchronized
    fun clear() = cookies.clear()
}

/** The session with one host: its cookies by name and, for the academic system, the user id of the login. */
class HttpSession(private val realUrl: String) {
    /**
     * Written by the login's thread and read by others.
     */
    @Volatile
    private var id = ""

    /**
     * Goes through baseUrl(), so under the override it reads the override server's cookies.
     * associateBy keeps the last cookie of each name.
     */
    fun cookies(): Map<String, Cookie> =
        ApiClient.cookieJar.loadForRequest(ApiClient.baseUrl(realUrl).toHttpUrl()).associateBy { it.name }

    /** The id the academic system gave this login ("" before one); its pages take it as `{id}`. */
    fun userId(): String = id

    fun setUserId(userId: String) {
        id = userId
    }

    companion object {
        /** The academic system's session. */
        val current = HttpSession(ApiClient.JWCH_URL)

        /** The e-hall's session. */
        val instance = HttpSession(ApiClient.EHALL_URL)
    }
}

typealias JwchSession = HttpSession
