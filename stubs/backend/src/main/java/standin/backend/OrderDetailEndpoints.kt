// Stand-in endpoint of a recycle order's detail: the order as the stand-in holds it, with the report
// made for it and the customer's ID pictures, encrypted as the report detail is.
package standin.backend

import com.google.gson.JsonObject
import standin.backend.Backend.Codes.NOT_FOUND
import java.util.WeakHashMap

private class OrderReport(val reportNo: String, val authPictures: List<String>?)

private val orderReports = WeakHashMap<Backend, HashMap<String, OrderReport>>()

/**
 * Joins the order [orderNo] to the report [reportNo]; [authPictures] are the customer's ID back, ID front and
 * payee code pictures, served as downloads.
 */
fun Backend.addOrderReport(orderNo: String, reportNo: String, authPictures: List<ByteArray>? = null) = synchronized(lock) {
    val paths = authPictures?.mapIndexed { i, picture -> "download/auth_${orderNo}_$i.png".also { files[it] = picture } }
    orderReports.getOrPut(this) { HashMap() }[orderNo] = OrderReport(reportNo, paths)
}

internal fun Backend.orderDetailEndpoints() {
    authed("GET", "jdx-qa-service/app/ka/order/detail") { req, _ ->
        val order = orders.firstOrNull { it.orderNo == req.query["orderNo"] } ?: throw Fail(NOT_FOUND, "订单不存在")
        val joined = orderReports[this]?.get(order.orderNo)
        val report = joined?.let { reportJson(it.reportNo) }
        val detail = JsonObject().apply {
            addProperty("orderNo", order.orderNo)
            addProperty("status", order.status)
            addProperty("shopNo", order.shopNo)
            addProperty("expressNo", "")
            addProperty("channelName", "")
            report?.let { add("reportDetail", it) }
            joined?.authPictures?.map { "http://127.0.0.1:${server!!.port}/$it" }?.let { (back, front, code) ->
                add("customerAuthInfo", JsonObject().apply {
                    addProperty("idCardBack", back); addProperty("idCardFront", front); addProperty("collectionCode", code)
                })
            }
        }
        ok(encryptReportData(gson.toJson(detail)))
    }
}
