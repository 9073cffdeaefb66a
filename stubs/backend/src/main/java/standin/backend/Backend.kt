// Stand-in for the app's backend server, which cannot be had here: a small HTTP server on
// 127.0.0.1 (OkHttp MockWebServer with a routing Dispatcher) that keeps all of its state in
// memory and computes each answer from the requests it receives. No canned answers.
package standin.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Headers
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.security.SecureRandom

/** One parsed request as handlers see it. [user] is the account behind the `access_token` header, or null. */
internal class Req(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val headers: Headers,
    val body: JsonObject?,
    val token: String?,
    val user: User?,
) {
    fun str(key: String): String? = prim(key)?.let { p ->
        if (p.isJsonPrimitive && p.asJsonPrimitive.isNumber) p.asBigDecimal.stripTrailingZeros().toPlainString() else p.asString
    }
    fun int(key: String): Int? = prim(key)?.let { runCatching { it.asString.trim().toBigDecimal().toInt() }.getOrNull() }
    private fun prim(key: String): JsonElement? = body?.get(key)?.takeIf { it.isJsonPrimitive }
}

/** Failure raised inside a handler; becomes an envelope with this code and message and data null. */
internal class Fail(val code: Int, val msg: String) : RuntimeException(msg)

internal class User(
    val userId: Int, val merchantId: Int, val mobile: String,
    var userName: String, var avatar: String = "", var casting: Int = 0,
    var userAuthType: Int = 1, var availableAmount: Double = 0.0,
)

internal class Session(val token: String, val refreshToken: String, val userId: Int)

class Backend {
    companion object Codes {
        const val OK = 200
        const val NOT_FOUND = 404
        const val SERVER_ERROR = 500                  // "服务器内部错误": a handler threw
        const val BAD_PARAM = 10000001                // "参数错误": a required body field is missing / wrong type
        const val BAD_MOBILE = 10000010               // "手机号格式不正确"
        const val BAD_CAPTCHA = 10000011              // "验证码错误"
        const val NOT_LOGGED_IN = 10000020            // "登录已失效，请重新登录"
        private val MOBILE = Regex("1\\d{10}")
    }

    private val gson = GsonBuilder().serializeNulls().create()   // keep "data": null on the wire
    private val random = SecureRandom()
    private val lock = Any()                          // guards all state below; handlers run under it

    private val users = HashMap<Int, User>()          // userId -> user
    private val byMobile = HashMap<String, Int>()     // mobile -> userId
    private val sessions = HashMap<String, Session>() // access token -> session
    private val inbox = HashMap<String, String>()     // mobile -> last SMS code sent (what the phone received)
    private val pendingCodes = HashMap<String, String>() // mobile -> code still usable for login
    private var nextUserId = 1001
    private var nextMerchantId = 2001

    private val routes = HashMap<String, (Req) -> JsonObject>()
    private var server: MockWebServer? = null

    // ---- routing helpers -------------------------------------------------------------------

    /** Registers a handler for "METHOD path" (path without leading '/'). */
    private fun route(method: String, path: String, handler: (Req) -> JsonObject) {
        routes["${method.uppercase()} ${path.trimStart('/')}"] = handler
    }

    /** Like [route], but the request needs a valid access_token; the handler gets the user. */
    private fun authed(method: String, path: String, handler: (Req, User) -> JsonObject) =
        route(method, path) { req -> handler(req, req.user ?: throw Fail(NOT_LOGGED_IN, "登录已失效，请重新登录")) }

    private fun envelope(code: Int, message: String, data: JsonElement?): JsonObject = JsonObject().apply {
        addProperty("code", code)
        addProperty("resultMessage", message)
        add("data", data ?: JsonNull.INSTANCE)
        addProperty("totalCount", 0)
        add("pagination", JsonObject().apply {
            addProperty("page", 0); addProperty("pageSize", 0); addProperty("total", 0); addProperty("totalPage", 0)
        })
    }

    private fun ok(data: Any? = null): JsonObject = envelope(OK, "", when (data) {
        null -> null
        is JsonElement -> data
        else -> gson.toJsonTree(data)
    })

    private fun fail(code: Int, message: String) = envelope(code, message, null)

    // ---- endpoints -------------------------------------------------------------------------

    init {
        route("POST", "jdx-account-service/app/authentication/send/captcha-message") { req ->
            val mobile = req.str("mobile")?.trim()
            if (mobile == null || !MOBILE.matches(mobile)) throw Fail(BAD_MOBILE, "手机号格式不正确")
            val code = (100000 + random.nextInt(900000)).toString()
            inbox[mobile] = code
            pendingCodes[mobile] = code
            ok(true)
        }
        route("POST", "jdx-account-service/app/authentication/captcha/register/login") { req ->
            val mobile = req.str("mobile")?.trim().orEmpty()
            val captcha = req.str("captcha")?.trim()
            val expected = pendingCodes[mobile]
            if (captcha == null || expected == null || captcha != expected) throw Fail(BAD_CAPTCHA, "验证码错误")
            pendingCodes.remove(mobile)
            val user = byMobile[mobile]?.let { users[it] } ?: newUser(mobile, "用户" + mobile.takeLast(4), 0)
            ok(loginResp(user, newSession(user)))
        }
        authed("POST", "jdx-account-service/app/authentication/chooseCasting") { req, user ->
            user.casting = req.int("casting") ?: throw Fail(BAD_PARAM, "参数错误")
            ok(loginResp(user, sessions.getValue(req.token!!)))
        }
        authed("GET", "jdx-account-service/app/authentication/getUserInfo") { req, user ->
            ok(loginResp(user, sessions.getValue(req.token!!)))
        }
        authed("GET", "jdx-account-service/app/authentication/ping") { _, _ -> ok(null) }
        authed("POST", "jdx-account-service/app/opt/account/logout") { req, _ ->
            sessions.remove(req.token!!)
            ok(true)
        }
        authed("POST", "jdx-account-service/app/jdx/account/delete") { _, user ->
            users.remove(user.userId)
            byMobile.remove(user.mobile)
            sessions.values.removeIf { it.userId == user.userId }
            ok(true)
        }
    }

    private fun newUser(mobile: String, userName: String, casting: Int): User {
        val user = User(nextUserId++, nextMerchantId++, mobile, userName, casting = casting)
        users[user.userId] = user
        byMobile[mobile] = user.userId
        return user
    }

    private fun newSession(user: User): Session {
        fun tok() = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }
        return Session(tok(), tok(), user.userId).also { sessions[it.token] = it }
    }

    private fun loginResp(user: User, session: Session) = JsonObject().apply {
        addProperty("optMerChantId", user.merchantId)
        addProperty("token", session.token)
        addProperty("refreshToken", session.refreshToken)
        addProperty("userId", user.userId)
        addProperty("userName", user.userName)
        addProperty("phone", user.mobile)
        addProperty("avatar", user.avatar)
        addProperty("casting", user.casting)
        addProperty("userAuthType", user.userAuthType)
        addProperty("availableAmount", user.availableAmount)
    }

    // ---- HTTP plumbing ---------------------------------------------------------------------

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        val method = request.method.orEmpty().uppercase()
        val path = url?.encodedPath?.removePrefix("/").orEmpty()
        val raw = request.body.readUtf8()
        val (status, body) = synchronized(lock) {
            val handler = routes["$method $path"] ?: return@synchronized 404 to fail(NOT_FOUND, "not found")
            val json = runCatching { JsonParser.parseString(raw) }.getOrNull()?.takeIf { it.isJsonObject }?.asJsonObject
            val token = request.getHeader("access_token")?.takeIf { it.isNotBlank() }
            val session = token?.let { sessions[it] }
            val query = url?.let { u -> u.queryParameterNames.associateWith { u.queryParameter(it).orEmpty() } }.orEmpty()
            val req = Req(method, path, query, request.headers, json, token.takeIf { session != null },
                session?.let { users[it.userId] })
            200 to try {
                handler(req)
            } catch (f: Fail) {
                fail(f.code, f.msg)
            } catch (e: Exception) {
                fail(SERVER_ERROR, "服务器内部错误: ${e.message}")
            }
        }
        return MockResponse().setResponseCode(status)
            .setHeader("Content-Type", "application/json; charset=UTF-8")
            .setBody(gson.toJson(body))
    }

    /** Starts on 127.0.0.1 and a free port; returns the base URL "http://127.0.0.1:<port>/". */
    fun start(): String {
        server?.let { return "http://127.0.0.1:${it.port}/" }
        val s = MockWebServer()
        s.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        s.start(InetAddress.getByName("127.0.0.1"), 0)
        server = s
        return "http://127.0.0.1:${s.port}/"
    }

    fun shutdown() {
        server?.shutdown()
        server = null
    }

    /** The last SMS code issued to [mobile] (what the phone received), or null. */
    fun smsInbox(mobile: String): String? = synchronized(lock) { inbox[mobile] }

    /** Seeds an existing account (or updates the name and casting of one that exists). */
    fun registerUser(mobile: String, userName: String, casting: Int) {
        synchronized(lock) {
            val existing = byMobile[mobile]?.let { users[it] }
            if (existing != null) { existing.userName = userName; existing.casting = casting }
            else newUser(mobile, userName, casting)
        }
    }

    fun hasUser(mobile: String): Boolean = synchronized(lock) { byMobile.containsKey(mobile) }
}
