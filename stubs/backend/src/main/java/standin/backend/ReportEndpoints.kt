// Stand-in endpoints of the inspection report: reports kept as data, in the one store that also holds the
// reports the app creates (InspectionEndpoints.kt), and answered, as the qa service does, as report JSON encrypted with
// the report data key that the app and the stand-in share.
package standin.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.Backend.Codes.NOT_FOUND
import java.security.MessageDigest
import java.util.Base64
import java.util.WeakHashMap
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * A report: the device, its price and its checks (name to normal); [readings] are a part's factory value and the value
 * read, [crashLogs] a part's crash logs (time to reason), [earlierChecks] the checks of the device's earlier inspections
 * by their time. A report the app created keeps what the app sent ([sent]).
 */
class StandinReport(
    val reportNo: String, val model: String, var imei: String, var sn: String, val price: Int,
    val hardware: Map<String, Boolean>, val functions: Map<String, Boolean>, var remark: String? = null,
    val readings: Map<String, Pair<String, String>> = emptyMap(), val crashLogs: Map<String, List<Pair<String, String>>> = emptyMap(),
    val earlierChecks: Map<String, Map<String, Boolean>> = emptyMap()
) { internal var sent: JsonObject? = null }

private class ReportStore(val key: String)

private val reportStores = WeakHashMap<Backend, ReportStore>()

/** Gives the stand-in the app's report data key, which the reports are sent encrypted with. */
fun Backend.useReportKey(key: String) {
    synchronized(reportStores) { reportStores[this] = ReportStore(key) }
}

/** Seeds a report; [key] is the app's report data key. */
fun Backend.addReport(key: String, report: StandinReport) {
    useReportKey(key)
    synchronized(lock) { reports[report.reportNo] = report }
}

fun Backend.reportRemark(reportNo: String): String? = synchronized(lock) { reports[reportNo]?.remark }

private fun Backend.report(reportNo: String?) = reports[reportNo] ?: throw Fail(NOT_FOUND, "报告不存在")

private fun checks(map: Map<String, Boolean>, extra: JsonObject.(String) -> Unit = {}) = JsonArray().apply {
    map.forEach { (name, normal) ->
        add(JsonObject().apply {
            addProperty("name", name); addProperty("desc", if (normal) "正常" else "异常"); addProperty("state", if (normal) 0 else 1)
            extra(name)
        })
    }
}

private fun StandinReport.json() = JsonObject().apply {
    addProperty("mainTitle", model)
    add("imei", JsonArray().apply { add(imei) })
    addProperty("sn", sn)
    addProperty("reportNo", reportNo)
    addProperty("price", price)
    addProperty("remark", remark)
    add("hardware", checks(hardware) { name ->
        readings[name]?.let { (factory, read) -> addProperty("factoryValue", factory); addProperty("readValue", read) }
        crashLogs[name]?.let { logs -> add("crashLogResponseModel", Gson().toJsonTree(mapOf("crashCount" to logs.size, "resetCount" to 0,
            "crashLogs" to logs.map { (time, reason) -> mapOf("logTime" to time, "content" to reason, "count" to 1) }))) }
    })
    add("inspectionCase", Gson().toJsonTree(mapOf("viewStyle" to 0, "repairCount" to earlierChecks.size,
        "inspectionCaseList" to checks(earlierChecks.values.firstOrNull().orEmpty()),
        "repairDetails" to earlierChecks.map { (time, rows) -> mapOf("time" to time, "stable" to checks(rows)) })))
    add("functionItems", JsonObject().apply { add("stable", checks(functions)) })
}

/** [text] encrypted with the report data key, as the qa service sends report data. */
internal fun Backend.encryptReportData(text: String) = encrypt(text, reportStores[this]!!.key)

/** The report [reportNo] as the report detail sends it. */
internal fun Backend.reportJson(reportNo: String?) = report(reportNo).json().apply { add("images", reportImages(reportNo!!)) }

/** AesCipher's AES: AES/ECB/PKCS5Padding with the SHA-256 of the key (AES-256), Base64. */
private fun encrypt(text: String, key: String): String {
    val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
    cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES"))
    return Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray()))
}

internal fun Backend.reportEndpoints() {
    authed("GET", "jdx-qa-service/app/inspection/report/report/detail/v3") { req, _ ->
        ok(encrypt(gson.toJson(reportJson(req.query["reportNo"])), reportStores[this]!!.key))
    }
    authed("POST", "jdx-qa-service/app/inspection/report/report/add/remark") { req, _ ->
        report(req.str("reportNo")).remark = req.str("remark")
        ok(true)
    }
}
