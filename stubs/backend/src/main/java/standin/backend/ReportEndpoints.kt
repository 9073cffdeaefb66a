// Stand-in endpoints of the inspection report (job J27): reports kept as data and answered, as the qa
// service does, as report JSON encrypted with the report data key that the app and the stand-in share.
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.Backend.Codes.NOT_FOUND
import java.security.MessageDigest
import java.util.Base64
import java.util.WeakHashMap
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** A report: the device, its price and its checks (name to normal). */
class StandinReport(
    val reportNo: String, val model: String, val imei: String, val sn: String, val price: Int,
    val hardware: Map<String, Boolean>, val functions: Map<String, Boolean>, var remark: String? = null
)

private class ReportStore(val key: String) { val reports = LinkedHashMap<String, StandinReport>() }

private val reportStores = WeakHashMap<Backend, ReportStore>()

/** Seeds a report; [key] is the app's report data key. */
fun Backend.addReport(key: String, report: StandinReport) {
    synchronized(reportStores) { reportStores.getOrPut(this) { ReportStore(key) } }.reports[report.reportNo] = report
}

fun Backend.reportRemark(reportNo: String): String? = reportStores[this]?.reports?.get(reportNo)?.remark

private fun Backend.report(reportNo: String?) =
    reportStores[this]?.reports?.get(reportNo) ?: throw Fail(NOT_FOUND, "报告不存在")

private fun checks(map: Map<String, Boolean>) = JsonArray().apply {
    map.forEach { (name, normal) ->
        add(JsonObject().apply {
            addProperty("name", name); addProperty("desc", if (normal) "正常" else "异常"); addProperty("state", if (normal) 0 else 1)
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
    add("hardware", checks(hardware))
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
