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
    val raw: ByteArray = ByteArray(0),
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

/** A channel of a recycler ([ownerId]); [accounts] are the phones of its channel accounts. */
internal class Channel(val id: Int, val ownerId: Int, var name: String, val number: String, val accounts: MutableList<String>)

/** A store of [ownerId]; [status] as the app's EnableStatus: 1 active, 0 stopped, 2 not active yet. */
internal class Store(val shopNo: String, val ownerId: Int, var name: String, var channelId: Int?, var status: Int, var phone: String = "")

/** A store employee; [identity] 1 the store leader, 0 a clerk; [status] 1 enabled, 0 stopped, 2 not active yet. */
internal class Employee(val employeeShopNo: String, val shopNo: String, var name: String, val phone: String, val identity: Int,
                        var status: Int = 1, var avatar: String = "")

/** A recycle order of a store; [status] as the app's order status codes (5 complete). */
internal class Order(val shopNo: String, val employeeShopNo: String?, var status: Int, val orderNo: String = "", var cancelReasonId: Int? = null)

/** A home notice; with a [button], the dialog shows it and a tap on it confirms the notice (times 2) and closes (type 3). */
internal class Notice(val id: Int, val type: Int, val title: String, val content: String, val linkUrl: String?, val button: String?) {
    val confirmedBy = HashSet<Int>()
}

internal class Banner(val positionType: Int, val image: String, val link: String?)

internal class Service(val title: String, val viceTitle: String, val buttonText: String)

class Backend {
    companion object Codes {
        const val OK = 200
        const val NOT_FOUND = 404
        const val SERVER_ERROR = 500                  // "服务器内部错误": a handler threw
        const val BAD_PARAM = 10000001                // "参数错误": a required body field is missing / wrong type
        const val BAD_MOBILE = 10000010               // "手机号格式不正确"
        const val BAD_CAPTCHA = 10000011              // "验证码错误"
        const val NOT_LOGGED_IN = 10000020            // "登录已失效，请重新登录"
        internal val MOBILE = Regex("1\\d{10}")
        const val SEND = 4                            // order status: to be delivered
        const val COMPLETE = 5                        // order status: complete
    }

    internal val gson = GsonBuilder().serializeNulls().create()   // keep "data": null on the wire
    internal val random = SecureRandom()
    internal val lock = Any()                          // guards all state below; handlers run under it

    internal val users = HashMap<Int, User>()          // userId -> user
    internal val byMobile = HashMap<String, Int>()     // mobile -> userId
    internal val sessions = HashMap<String, Session>() // access token -> session
    internal val inbox = HashMap<String, String>()     // mobile -> last SMS code sent (what the phone received)
    internal val pendingCodes = HashMap<String, String>() // mobile -> code still usable for login
    internal var nextUserId = 1001
    internal var nextMerchantId = 2001

    internal val channels = ArrayList<Channel>()
    internal val channelAccounts = ArrayList<ChannelAccount>()
    internal val stores = ArrayList<Store>()
    internal val employees = ArrayList<Employee>()
    internal val orders = ArrayList<Order>()
    internal val cancelReasons = ArrayList<CancelReason>()     // platform reasons (ownerId null) and users' own
    internal val notices = ArrayList<Notice>()
    internal val banners = ArrayList<Banner>()
    internal val fundOpen = HashSet<Int>()                     // userIds whose fund (爱金币) is open
    internal val services = HashMap<Pair<Int, Int>, Service>() // (userId, serviceCode) -> service card
    internal val unreadMessages = HashMap<Int, Int>()          // userId -> unread message count
    internal val pushClients = HashMap<Int, String>()          // userId -> push registration id
    internal val pushMessages = ArrayList<PushMessage>()
    internal val pushAcks = HashSet<String>()                  // ids of acknowledged push messages
    internal val logUploads = ArrayList<LogUpload>()
    internal val boxes = HashMap<Int, MutableList<String>>()  // userId -> device ids of its bound boxes
    internal val trialBoxes = HashSet<Int>()                  // userIds that took their trial box
    internal val files = HashMap<String, ByteArray>()          // path -> file served as a download
    internal var latestRelease: AppRelease? = null            // the newest app version, if published
    internal val catalog = ArrayList<CatalogModel>()
    internal val inspectionSteps = HashMap<Int, MutableList<InspectionStep>>() // productId -> its inspection steps
    internal val reports = LinkedHashMap<String, StandinReport>()              // report number -> the report, seeded or created by the app
    internal val assistantReports = HashMap<String, AssistantReport>()         // the assistant's report number -> its report
    internal val appearanceGrades = ArrayList<AppearanceGrade>()
    internal val appearanceDefaults = HashMap<Triple<Int, Int?, Int>, Int>()  // (userId, channelId, ppnId) -> default ppv id
    internal val priceLabels = ArrayList<PriceLabel>()
    internal val qualityLabels = ArrayList<QualityLabel>()
    internal val userConfigs = HashMap<Int, UserConfig>()     // userId -> its recycle configuration
    internal val userActions = ArrayList<Pair<Int, String>>() // (userId, action) reported by the app, in order
    internal val regions = listOf(                            // the provinces, cities and districts that the address picker offers
        Region(11, "北京市", listOf(Region(1101, "北京市", listOf(Region(110101, "东城区"), Region(110105, "朝阳区"))))),
        Region(44, "广东省", listOf(Region(4401, "广州市", listOf(Region(440106, "天河区"), Region(440104, "越秀区"))),
            Region(4403, "深圳市", listOf(Region(440304, "福田区"), Region(440305, "南山区"))))))
    internal var nextId = 1

    internal val routes = HashMap<String, (Req) -> JsonObject>()
    internal var server: MockWebServer? = null

    // ---- routing helpers -------------------------------------------------------------------

    /** Registers a handler for "METHOD path" (path without leading '/'). */
    internal fun route(method: String, path: String, handler: (Req) -> JsonObject) {
        routes["${method.uppercase()} ${path.trimStart('/')}"] = handler
    }

    /** Like [route], but the request needs a valid access_token; the handler gets the user. */
    internal fun authed(method: String, path: String, handler: (Req, User) -> JsonObject) =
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

    internal fun ok(data: Any? = null): JsonObject = envelope(OK, "", when (data) {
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
        authed("GET", "jdx-qa-service/app/ka/v2/homePageData") { _, user ->
            val own = channels.filter { it.ownerId == user.userId }
            ok(JsonObject().apply {
                add("channelVOList", gson.toJsonTree(own.map { c -> channelVo(c.id, c.name, stores.filter { it.channelId == c.id }, c.ownerId) }))
                addProperty("profitConfigType", profitConfigType(user.userId))
                addProperty("notActiveShopCount", stores.count { it.ownerId == user.userId && it.status == 2 })
            })
        }
        authed("GET", "jdx-qa-service/app/ka/v2/shopBossHomePage") { _, user ->
            ok(channelVo(null, user.userName, stores.filter { it.ownerId == user.userId }, user.userId))
        }
        authed("GET", "jdx-qa-service/app/ka/channel/channelStat") { _, user ->
            val channel = channels.firstOrNull { user.mobile in it.accounts } ?: throw Fail(NOT_FOUND, "未加入渠道")
            ok(channelVo(channel.id, channel.name, stores.filter { it.channelId == channel.id }, channel.ownerId))
        }
        authed("GET", "jdx-qa-service/app/ka/v2/shopManagerHomePage") { _, user ->
            val leader = employees.firstOrNull { it.phone == user.mobile && it.identity == 1 } ?: throw Fail(NOT_FOUND, "未加入门店")
            val store = stores.first { it.shopNo == leader.shopNo }
            val staff = employees.filter { it.shopNo == store.shopNo }
            val shopOrders = orders.filter { it.shopNo == store.shopNo }
            ok(JsonObject().apply {
                addProperty("shopName", store.name)
                addProperty("shopNo", store.shopNo)
                addProperty("inspectionAmount", shopOrders.size)
                addProperty("completeRecycleOrderCount", shopOrders.count { it.status == COMPLETE })
                addProperty("recycleSuccessRate", rate(shopOrders))
                addProperty("shopEmployeeCount", staff.size)
                addProperty("notActiveShopEmployeeCount", staff.count { it.status == 2 })
                add("homePageShopEmployeeVo", gson.toJsonTree(staff.map { e ->
                    val own = shopOrders.filter { it.employeeShopNo == e.employeeShopNo }
                    mapOf("employeeShopNo" to e.employeeShopNo, "name" to e.name, "identity" to e.identity,
                        "inspectionCount" to own.size, "toBeDelivered" to own.count { it.status == SEND },
                        "completeRecycleOrderCount" to own.count { it.status == COMPLETE }, "recycleSuccessRate" to rate(own))
                }))
            })
        }
        authed("GET", "jdx-qa-service/app/ka/order/count") { _, user ->
            ok(JsonObject().apply {
                visibleOrders(user).groupingBy { it.status }.eachCount().forEach { (status, n) -> addProperty("$status", n) }
            })
        }
        authed("GET", "jdx-qa-service/app/inspection/gold/getServiceStatus") { req, user ->
            ok(services[user.userId to (req.query["serviceCode"]?.toIntOrNull() ?: throw Fail(BAD_PARAM, "参数错误"))])
        }
        authed("GET", "jdx-qa-service/app/inspection/gold/getFundStatus") { _, user -> ok(user.userId in fundOpen) }
        authed("GET", "jdx-qa-service/app/message/unReadCount") { _, user -> ok(unreadMessages[user.userId] ?: 0) }
        authed("POST", "jdx-qa-service/app/message/bindPushClient") { req, user ->
            pushClients[user.userId] = req.str("registrationId") ?: throw Fail(BAD_PARAM, "参数错误")
            ok(null)
        }
        authed("GET", "jdx-qa-service/app/inspection/report/getWxAppIdAndAppSecret") { _, _ ->
            ok(JsonObject().apply { addProperty("enable", false); addProperty("appId", ""); addProperty("appSecret", "") })
        }
        authed("GET", "jdx-account-service/app/content/notice") { _, user ->
            ok(notices.filter { user.userId !in it.confirmedBy }.map { n ->
                mapOf("id" to n.id, "type" to n.type, "title" to n.title, "content" to n.content, "linkUrl" to n.linkUrl,
                    "buttonNum" to if (n.button == null) 0 else 1, "firstButtonContent" to n.button.orEmpty(),
                    "firstButtonType" to 3, "times" to 2)
            })
        }
        authed("GET", "opt-content/notice/confirm") { req, user ->
            val notice = notices.firstOrNull { it.id.toString() == req.query["noticeId"] } ?: throw Fail(NOT_FOUND, "公告不存在")
            ok(notice.confirmedBy.add(user.userId))
        }
        authed("GET", "jdx-account-service/app/content/banner") { _, _ ->
            ok(banners.groupBy { it.positionType }.map { (type, list) ->
                mapOf("positionType" to type, "adList" to list.mapIndexed { i, b -> mapOf("id" to i + 1, "image" to b.image, "link" to b.link) })
            })
        }
        authed("POST", "jdx-account-service/app/jdx/account/delete") { _, user ->
            users.remove(user.userId)
            byMobile.remove(user.mobile)
            sessions.values.removeIf { it.userId == user.userId }
            ok(true)
        }
        storeEndpoints()
        employeeEndpoints()
        channelEndpoints()
        pushEndpoints()
        appUpdateEndpoints()
        rnEndpoints()
        inspectionEndpoints()
        configEndpoints()
        qualityLabelEndpoints()
        reportEndpoints()
        relevanceEndpoints()
        errorReportEndpoints()
        shareEndpoints()
        ocrEndpoints()
        orderDetailEndpoints()
        reportPhotoEndpoints()
    }

    /** Orders of the stores that [user] owns, or of the channel that [user] is an account of. */
    internal fun visibleOrders(user: User): List<Order> {
        val channelIds = channels.filter { user.mobile in it.accounts }.map { it.id }
        val shopNos = stores.filter { it.ownerId == user.userId || it.channelId in channelIds }.map { it.shopNo }
        return orders.filter { it.shopNo in shopNos }
    }

    /** The profit mode that [userId] saved (ConfigEndpoints): 0 common, 1 by price range. */
    internal fun profitConfigType(userId: Int) = if (userConfigs[userId]?.generalProfit == false) 1 else 0

    internal fun rate(list: List<Order>) = if (list.isEmpty()) "0%" else "${list.count { it.status == COMPLETE } * 100 / list.size}%"

    internal fun channelVo(id: Int?, name: String, channelStores: List<Store>, ownerId: Int): JsonObject {
        val shopNos = channelStores.map { it.shopNo }
        val channelOrders = orders.filter { it.shopNo in shopNos }
        return JsonObject().apply {
            id?.let { addProperty("id", it) }
            addProperty("name", name)
            addProperty("profitConfigType", profitConfigType(ownerId))
            addProperty("shopCount", channelStores.size)
            addProperty("enquiryRecycleOrderCount", channelOrders.size)
            addProperty("completeRecycleOrderCount", channelOrders.count { it.status == COMPLETE })
            addProperty("recycleSuccessRate", rate(channelOrders))
        }
    }

    internal fun userOf(mobile: String) = byMobile[mobile]?.let { users[it] } ?: newUser(mobile, "用户" + mobile.takeLast(4), 0)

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
        val bytes = request.body.readByteArray()
        synchronized(lock) { files[path] }?.let { file ->
            return MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(okio.Buffer().write(file))
        }
        val raw = String(bytes, Charsets.UTF_8)
        val (status, body) = synchronized(lock) {
            val handler = routes["$method $path"] ?: return@synchronized 404 to fail(NOT_FOUND, "not found")
            val json = runCatching { JsonParser.parseString(raw) }.getOrNull()?.takeIf { it.isJsonObject }?.asJsonObject
            val token = request.getHeader("access_token")?.takeIf { it.isNotBlank() }
            val session = token?.let { sessions[it] }
            val query = url?.let { u -> u.queryParameterNames.associateWith { u.queryParameter(it).orEmpty() } }.orEmpty()
            val req = Req(method, path, query, request.headers, json, token.takeIf { session != null },
                session?.let { users[it.userId] }, bytes)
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

    /** Adds a channel of the recycler [ownerMobile]; [accountPhones] are its channel accounts. Returns its id. */
    fun addChannel(ownerMobile: String, name: String, vararg accountPhones: String): Int = synchronized(lock) {
        val id = nextId++
        channels.add(Channel(id, userOf(ownerMobile).userId, name, "QD$id", accountPhones.toMutableList()))
        id
    }

    /** Adds a store of [ownerMobile] (status 1 active, 0 stopped, 2 not active yet); returns its shopNo. */
    fun addStore(ownerMobile: String, name: String, channelId: Int? = null, status: Int = 1): String = synchronized(lock) {
        val shopNo = "MD${nextId++}"
        stores.add(Store(shopNo, userOf(ownerMobile).userId, name, channelId, status))
        shopNo
    }

    /** Adds an employee to the store [shopNo] (identity 1 the leader, 0 a clerk); returns its employee number. */
    fun addEmployee(shopNo: String, name: String, phone: String, identity: Int = 0): String = synchronized(lock) {
        val no = "YG${nextId++}"
        employees.add(Employee(no, shopNo, name, phone, identity))
        no
    }

    /** Adds a recycle order to the store [shopNo], taken by [employeeShopNo]. */
    fun addOrder(shopNo: String, status: Int, employeeShopNo: String? = null): String =
        synchronized(lock) { "RO${nextId++}".also { orders.add(Order(shopNo, employeeShopNo, status, it)) } }

    /** Publishes a home notice: type 1 pops up a dialog (with a [button] that confirms it), type 2 opens [linkUrl]. Returns its id. */
    fun addNotice(type: Int, title: String, content: String, linkUrl: String? = null, button: String? = null): Int = synchronized(lock) {
        val id = nextId++
        notices.add(Notice(id, type, title, content, linkUrl, button))
        id
    }

    fun isNoticeConfirmed(id: Int, mobile: String): Boolean = synchronized(lock) {
        notices.first { it.id == id }.confirmedBy.contains(byMobile[mobile])
    }

    /** Publishes a banner at [positionType] (41 the home carousel, 30 the pop-up ad). */
    fun addBanner(positionType: Int, image: String, link: String? = null) {
        synchronized(lock) { banners.add(Banner(positionType, image, link)) }
    }

    fun openFund(mobile: String) = synchronized(lock) { fundOpen.add(userOf(mobile).userId) }

    fun openService(mobile: String, serviceCode: Int, title: String, viceTitle: String, buttonText: String) {
        synchronized(lock) { services[userOf(mobile).userId to serviceCode] = Service(title, viceTitle, buttonText) }
    }

    fun receiveMessages(mobile: String, count: Int) {
        synchronized(lock) { userOf(mobile).let { unreadMessages[it.userId] = (unreadMessages[it.userId] ?: 0) + count } }
    }

    /** The push registration id that the app bound for [mobile], or null. */
    fun pushClient(mobile: String): String? = synchronized(lock) { byMobile[mobile]?.let { pushClients[it] } }
}
