// Stand-in endpoints and state of the React Native screens: whose session an access
// token is; recycle order cancel reasons (the platform's and each user's own), listed and added; an
// order moved to cancelled with a picked reason.
package standin.backend

import com.google.gson.JsonObject
import standin.backend.Backend.Codes.BAD_PARAM
import standin.backend.Backend.Codes.NOT_FOUND

internal const val CANCELLED = 9                  // order status: cancelled
internal const val STATUS_CHANGED = 800000070     // "订单状态已变更": the order is no longer in the status sent

internal class CancelReason(val id: Int, val ownerId: Int?, val name: String)

internal fun Backend.reasonsOf(user: User) = cancelReasons.filter { it.ownerId == null || it.ownerId == user.userId }

internal fun Backend.rnEndpoints() {
    authed("GET", "jdx-qa-service/app/cancelOrder/reason/list") { _, user ->
        ok(reasonsOf(user).map { r ->
            JsonObject().apply {
                addProperty("id", r.id); addProperty("name", r.name)
                r.ownerId?.let { addProperty("ownerId", it) }; addProperty("type", if (r.ownerId == null) 0 else 1)
            }
        })
    }
    authed("POST", "jdx-qa-service/app/cancelOrder/reason/add") { req, user ->
        val name = req.str("name")?.trim()
        if (name.isNullOrEmpty()) throw Fail(BAD_PARAM, "请输入取消原因")
        if (reasonsOf(user).any { it.name == name }) throw Fail(BAD_PARAM, "取消原因已存在")
        ok(CancelReason(nextId++, user.userId, name).also { cancelReasons.add(it) }.id)
    }
    authed("POST", "jdx-qa-service/app/ka/order/status") { req, user ->
        val shopNos = stores.filter { it.ownerId == user.userId }.map { it.shopNo } +
            employees.filter { it.phone == user.mobile }.map { it.shopNo }
        val order = (visibleOrders(user) + orders.filter { it.shopNo in shopNos })
            .firstOrNull { it.orderNo == req.query["orderNo"] } ?: throw Fail(NOT_FOUND, "订单不存在")
        if (order.status.toString() != req.query["status"]) throw Fail(STATUS_CHANGED, "订单状态已变更")
        val reason = reasonsOf(user).firstOrNull { it.id.toString() == req.query["reasonId"] }
            ?: throw Fail(BAD_PARAM, "请选择取消原因")
        order.status = CANCELLED
        order.cancelReasonId = reason.id
        ok(true)
    }
}

/** The phone number of the account that [token] logs in, or null when it is no live session. */
fun Backend.mobileOfToken(token: String): String? = synchronized(lock) {
    sessions[token]?.let { s -> users[s.userId]?.mobile }
}

/** Adds a platform cancel reason that every user is offered; returns its id. */
fun Backend.addCancelReason(name: String): Int = synchronized(lock) {
    nextId++.also { cancelReasons.add(CancelReason(it, null, name)) }
}

/** The order's status and the name of the reason it was cancelled with. */
fun Backend.orderState(orderNo: String): Pair<Int, String?> = synchronized(lock) {
    val order = orders.first { it.orderNo == orderNo }
    order.status to cancelReasons.firstOrNull { it.id == order.cancelReasonId }?.name
}
