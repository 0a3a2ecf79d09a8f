package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Stand-in for the hosts the app talks to and that can't be reached from here: the school's
 * academic-affairs system (JwchHandlers), the app's own backend and the e-hall. One loopback HTTP
 * server (the JDK's com.sun.net.httpserver); each host is a module in its own file that lists its
 * paths in its header comment. Every module reads its sample data from a file under stubs/ when the
 * server starts and keeps its changes in memory for the run.
 *
 * The app reaches it through `unnamed.ApiClient.baseUrlOverride` (system property `api.baseUrl`).
 * Run beside the app: `main(port)` prints the base URL and serves until killed.
 *
 * Sessions: a cookie `ASP.NET_SessionId` (set on the first reply that needs a session) names a
 * server-side [Session], shared by all modules.
 */
object StandInServer {
    /** The modules; adding one is one line here. */
    private fun modules(): List<StandInModule> = listOf(
        JwchHandlers,
        BackendHandlers,
        EHallHandlers,
    )

    const val SESSION_COOKIE = "ASP.NET_SessionId"
    val gson: Gson = GsonBuilder().serializeNulls().create()

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var routes = Routes()
    private val sessions = HashMap<String, Session>()

    /** Starts the server on 127.0.0.1 (port 0 = any free port) and gives its base URL, ending in "/". */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = 0): String {
        stop()
        System.setProperty("java.awt.headless", "true")
        routes = Routes()
        sessions.clear()
        modules().forEach { it.install(routes) }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "stand-in").apply { isDaemon = true } }
        http.executor = pool
        http.createContext("/") { exchange -> serve(exchange) }
        http.start()
        server = http
        executor = pool
        return baseUrl()
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    fun baseUrl(): String = "http://127.0.0.1:${server!!.address.port}/"

    /** The session of this id, or null (e.g. for a test reading a session's captcha). */
    @Synchronized
    fun session(id: String): Session? = sessions[id]

    /** A data file under stubs/ (property `standin.stubs` names that folder; default ./stubs). */
    fun dataFile(path: String): File = File(System.getProperty("standin.stubs", "stubs"), path)

    fun <T> readData(path: String, type: Class<T>): T = dataFile(path).reader(Charsets.UTF_8).use { gson.fromJson(it, type) }

    private fun serve(exchange: HttpExchange) {
        try {
            val reply = synchronized(this) {
                val request = Request(exchange)
                val (handler, params) = routes.find(exchange.requestMethod, request.path)
                    ?: return@synchronized Reply.text("no such path: ${request.path}", 404)
                request.pathParams = params
                handler(request).also { r ->
                    request.newSession?.let { r.headers["Set-Cookie"] = "$SESSION_COOKIE=${it.id}; Path=/; HttpOnly" }
                }
            }
            reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
            exchange.responseHeaders.add("Content-Type", reply.type)
            exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            if (reply.body.isNotEmpty()) exchange.responseBody.use { it.write(reply.body) }
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { exchange.sendResponseHeaders(500, -1) }
        } finally {
            exchange.close()
        }
    }

    /** One request: path without the leading "/", query and urlencoded form fields, body, session. */
    class Request(private val exchange: HttpExchange) {
        val method: String = exchange.requestMethod
        val path: String = exchange.requestURI.rawPath.trimStart('/')
        val body: ByteArray = exchange.requestBody.readBytes()
        val query: Map<String, String> = parseForm(exchange.requestURI.rawQuery)
        /** Parsed when a handler asks, so a body that isn't a form reaches no parser on a path with no handler. */
        val form: Map<String, String> by lazy {
            if (exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded"))
                parseForm(String(body, Charsets.UTF_8)) else emptyMap()
        }
        var pathParams: Map<String, String> = emptyMap()
        internal var newSession: Session? = null

        fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

        /** A form field, else a query parameter, else a path parameter. */
        fun param(name: String): String? = form[name] ?: query[name] ?: pathParams[name]

        fun <T> json(type: Class<T>): T = gson.fromJson(String(body, Charsets.UTF_8), type)

        fun cookie(name: String): String? = exchange.requestHeaders["Cookie"].orEmpty()
            .flatMap { it.split(';') }.map { it.trim() }
            .firstOrNull { it.startsWith("$name=") }?.substringAfter('=')

        /** The caller's session; with create, a new one when it has none (its cookie goes out with the reply). */
        fun session(create: Boolean = true): Session? {
            newSession?.let { return it }
            cookie(SESSION_COOKIE)?.let { id -> sessions[id]?.let { return it } }
            if (!create) return null
            return Session(UUID.randomUUID().toString().replace("-", "").take(24)).also {
                sessions[it.id] = it
                newSession = it
            }
        }
    }

    /** Server-side state of one client session; modules keep their own keys in [values]. */
    class Session(val id: String) {
        val values = HashMap<String, Any?>()
    }

    private fun parseForm(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    @JvmStatic
    fun main(args: Array<String>) {
        println("stand-in server at " + start(args.firstOrNull()?.toInt() ?: 8765))
        Thread.currentThread().join()
    }
}

/** A reply: status, content type, body and extra headers. */
class Reply(val status: Int, val type: String, val body: ByteArray) {
    val headers = HashMap<String, String>()

    companion object {
        fun json(value: Any?, status: Int = 200) =
            Reply(status, "application/json; charset=utf-8", StandInServer.gson.toJson(value).toByteArray(Charsets.UTF_8))
        fun html(text: String, status: Int = 200) = Reply(status, "text/html; charset=utf-8", text.toByteArray(Charsets.UTF_8))
        fun text(text: String, status: Int = 200) = Reply(status, "text/plain; charset=utf-8", text.toByteArray(Charsets.UTF_8))
        fun bytes(data: ByteArray, type: String) = Reply(200, type, data)
    }
}

typealias Handler = (StandInServer.Request) -> Reply

/** Paths of all modules: "a/b/{name}" patterns, `{name}` matching one path segment. */
class Routes {
    private val list = ArrayList<Triple<String, List<String>, Handler>>()

    fun get(pattern: String, handler: Handler) = add("GET", pattern, handler)
    fun post(pattern: String, handler: Handler) = add("POST", pattern, handler)
    fun add(method: String, pattern: String, handler: Handler) {
        list += Triple(method, pattern.trim('/').split('/'), handler)
    }

    internal fun find(method: String, path: String): Pair<Handler, Map<String, String>>? {
        val segments = path.trim('/').split('/')
        for ((m, pattern, handler) in list) {
            if (m != method || pattern.size != segments.size) continue
            val params = HashMap<String, String>()
            val ok = pattern.indices.all { i ->
                val p = pattern[i]
                if (p.startsWith("{") && p.endsWith("}")) {
                    params[p.substring(1, p.length - 1)] = URLDecoder.decode(segments[i], "UTF-8"); true
                } else p == segments[i]
            }
            if (ok) return handler to params
        }
        return null
    }
}

/** One host of the stand-in: loads its data and registers its paths when the server starts. */
interface StandInModule {
    fun install(routes: Routes)
}
