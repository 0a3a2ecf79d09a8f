package stubs.server

import java.net.URLEncoder
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random

/**
 * Stand-in for the school's unified-auth (CAS) login and the e-hall (网上办事服务大厅) behind it. Its
 * accounts are the sample accounts of stubs/server/data.json (account, password, name).
 *
 * The login page carries a one-time `lt` and a fresh 16-character salt (`#pwdDefaultEncryptSalt`). The
 * password comes back AES-CBC encrypted with the salt as key, after 64 random characters, so the IV the
 * client chose (and never sends) only spoils the part that is thrown away. A good login sets the cookie
 * `CASTGC` and redirects to `service`; a bad one shows the page again with `#msg` "您提供的用户名或者密码有误";
 * after 5 wrong passwords in a row the account asks for "验证码" for 10 minutes. The e-hall's pages and
 * upload need the CASTGC cookie; uploads are kept in [uploads] for the run.
 *
 * Paths:
 * - GET  authserver/login?service=   the login page; with a live CASTGC a redirect to service
 * - POST authserver/login?service=   form username, password (encrypted), lt, dllt, execution, _eventId, rmShown
 * - GET  /                           the e-hall's home page (not logged in: a redirect to the login)
 * - GET  ehall/photo                 a page that takes a photo through the app's bridge and uploads it
 * - POST ehall/upload                multipart: the picture in part "file", form fields; {code, message, size, fields}
 */
object EHallHandlers : StandInModule {
    const val COOKIE = "CASTGC"
    const val WRONG_PASSWORD = "您提供的用户名或者密码有误"
    private const val MAX_WRONG = 5
    private const val LOCK_MS = 10 * 60_000L

    class Data(val accounts: List<Account> = emptyList())
    class Account(val account: String = "", val password: String = "", val name: String = "")

    /** One picture the e-hall received, with the form fields that came with it. */
    class Upload(val account: String, val fields: Map<String, String>, val fileName: String, val bytes: ByteArray)

    private var accounts = emptyMap<String, Account>()
    private val salts = HashMap<String, String>()
    private val tickets = HashMap<String, Account>()
    private val wrong = HashMap<String, Int>()
    private val lockedUntil = HashMap<String, Long>()
    val uploads: MutableList<Upload> = ArrayList()

    override fun install(routes: Routes) {
        accounts = StandInServer.readData("server/data.json", Data::class.java).accounts.associateBy { it.account }
        salts.clear(); tickets.clear(); wrong.clear(); lockedUntil.clear(); uploads.clear()
        /**
         * As after a login, the redirect to service carries no ticket parameter.
         */
        routes.get("authserver/login") { req -> user(req)?.let { redirect(service(req)) } ?: loginPage(req, "") }
        routes.post("authserver/login") { req -> login(req) }
        routes.get("") { req ->
            page(req, "网上办事大厅") { a -> "<p>欢迎，${a.name}（${a.account}）</p><p><a href=\"/ehall/photo\">证件照上传</a></p>" }
        }
        routes.get("ehall/photo") { req -> page(req, "证件照上传") { PHOTO_PAGE } }
        routes.post("ehall/upload") { req ->
            user(req)?.let { upload(it, req) } ?: Reply.json(mapOf("code" to 401, "message" to "未登录"), 401)
        }
    }

    private fun user(req: StandInServer.Request): Account? = req.cookie(COOKIE)?.let { tickets[it] }

    private fun service(req: StandInServer.Request) = req.param("service").orEmpty().ifEmpty { "/" }

    private fun redirect(url: String) = Reply(302, "text/html; charset=utf-8", ByteArray(0)).apply { headers["Location"] = url }

    private fun html(title: String, body: String) =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>$body</body></html>"

    /** An e-hall page; without a login, the redirect to the login that comes back here. */
    private fun page(req: StandInServer.Request, title: String, body: (Account) -> String): Reply {
        val account = user(req) ?: return redirect(
            "/authserver/login?service=" + URLEncoder.encode("http://${req.header("Host")}/${req.path}", "UTF-8")
        )
        return Reply.html(html(title, body(account)))
    }

    private fun loginPage(req: StandInServer.Request, message: String): Reply {
        val lt = "LT-" + UUID.randomUUID().toString().replace("-", "")
        val salt = (1..16).map { SALT_CHARS[Random.nextInt(SALT_CHARS.length)] }.joinToString("")
        salts[lt] = salt
        val action = "/authserver/login?service=" + URLEncoder.encode(service(req), "UTF-8")
        return Reply.html(html("统一身份认证", """
            <form id="casLoginForm" method="post" action="$action">
            <input id="username" name="username" placeholder="用户名"/>
            <input id="password" name="password" type="password" placeholder="密码"/>
            <input type="hidden" name="lt" value="$lt"/>
            <input type="hidden" name="dllt" value="userNamePasswordLogin"/>
            <input type="hidden" name="execution" value="e1s1"/>
            <input type="hidden" name="_eventId" value="submit"/>
            <input type="hidden" name="rmShown" value="1"/>
            <input type="hidden" id="pwdDefaultEncryptSalt" value="$salt"/>
            <span id="msg">$message</span>
            <button type="submit">登录</button>
            </form>""".trimIndent()))
    }

    private fun login(req: StandInServer.Request): Reply {
        val salt = salts.remove(req.param("lt").orEmpty()) ?: return loginPage(req, "页面已过期，请重新登录")
        val name = req.param("username").orEmpty()
        val now = System.currentTimeMillis()
        if ((lockedUntil[name] ?: 0) > now) return loginPage(req, "请输入验证码")
        val account = accounts[name]
        if (account == null || decrypt(req.param("password").orEmpty(), salt) != account.password) {
            if (wrong.merge(name, 1, Int::plus)!! >= MAX_WRONG) {
                wrong.remove(name)
                lockedUntil[name] = now + LOCK_MS
            }
            return loginPage(req, WRONG_PASSWORD)
        }
        wrong.remove(name)
        val ticket = "TGT-" + UUID.randomUUID().toString().replace("-", "")
        tickets[ticket] = account
        // The redirect to service carries no ticket parameter. A CAS server appends ticket=ST-…
        // there for the service to validate.
        return redirect(service(req)).apply { headers["Set-Cookie"] = "$COOKIE=$ticket; Path=/; HttpOnly" }
    }

    /** The password from the client's AES-CBC text: any IV will do, as the first 64 characters are dropped. */
    private fun decrypt(data: String, salt: String): String? = runCatching {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(salt.toByteArray(), "AES"), IvParameterSpec(ByteArray(16)))
        val plain = cipher.doFinal(Base64.getDecoder().decode(data))
        String(plain, 64, plain.size - 64, Charsets.UTF_8)
    }.getOrNull()

    private fun upload(account: Account, req: StandInServer.Request): Reply {
        val boundary = req.header("Content-Type").orEmpty().substringAfter("boundary=", "").trim('"')
        val fields = LinkedHashMap<String, String>()
        var file: Pair<String, ByteArray>? = null
        if (boundary.isNotEmpty()) {
            // ISO-8859-1 keeps every byte as one char, so the parts can be cut as text
            for (part in String(req.body, Charsets.ISO_8859_1).split("--$boundary")) {
                val head = part.substringBefore("\r\n\r\n", "")
                val name = Regex("; name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
                val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                if (fileName != null) file = fileName to content else fields[name] = String(content, Charsets.UTF_8)
            }
        }
        val (fileName, bytes) = file ?: return Reply.json(mapOf("code" to 400, "message" to "没有收到图片"), 400)
        uploads += Upload(account.account, fields, fileName, bytes)
        return Reply.json(mapOf("code" to 0, "message" to "上传成功", "size" to bytes.size, "fields" to fields))
    }

    private const val SALT_CHARS = "ABCDEFGHJKMNPQRSTWXYZabcdefhijkmnprstwxyz2345678"

    private val PHOTO_PAGE = """
        <p>从相册选择或拍摄一张证件照，然后上传。</p>
        <button onclick="pick('takePhoto')">从相册选择</button>
        <button onclick="pick('takeCamera')">拍照</button>
        <button id="send" onclick="send()" disabled>上传</button>
        <p id="picked"></p>
        <p id="result"></p>
        <script>
        var picked = null;
        function show(id, text) { document.getElementById(id).textContent = text; }
        function pick(how) {
            EHallBridge[how](function (r) {
                picked = r;
                show('picked', '已选择图片（' + r.size + ' 字节）');
                document.getElementById('send').disabled = false;
            });
        }
        function send() {
            EHallBridge.upload(location.origin + '/ehall/upload', picked.url, { type: 'photo' }, function (r) {
                show('result', r[0].code == 200 ? JSON.parse(r[0].response).message : '上传失败（' + r[0].code + '）');
            });
        }
        </script>""".trimIndent()
}
