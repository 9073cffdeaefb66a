// Stand-in endpoints of the inspection error reports: an installation failure or a product error that the
// app reports is kept as it arrived, with the account that sent it.
package standin.backend

import com.google.gson.JsonObject
import standin.backend.Backend.Codes.BAD_PARAM
import java.util.WeakHashMap

/** An error report as it arrived: its kind (installFail or productError), the sender's phone and the body. */
class ErrorReport(val kind: String, val mobile: String, val body: JsonObject)

private val errorReportStores = WeakHashMap<Backend, MutableList<ErrorReport>>()

fun Backend.errorReports(): List<ErrorReport> = synchronized(errorReportStores) { errorReportStores[this]?.toList().orEmpty() }

internal fun Backend.errorReportEndpoints() {
    listOf("installFail", "productError").forEach { kind ->
        authed("POST", "jdx-qa-service/app/inspection/report/$kind") { req, user ->
            val body = req.body?.takeIf { it.size() > 0 } ?: throw Fail(BAD_PARAM, "参数错误")
            synchronized(errorReportStores) { errorReportStores.getOrPut(this) { ArrayList() }.add(ErrorReport(kind, user.mobile, body)) }
            ok(true)
        }
    }
}
