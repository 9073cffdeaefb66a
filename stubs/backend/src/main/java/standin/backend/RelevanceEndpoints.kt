// Stand-in endpoint of the report relevance: a report the inspection assistant made is related, by the
// code on the assistant's screen, to the store's account and order; the report number is returned.
package standin.backend

import com.google.gson.JsonObject
import standin.backend.Backend.Codes.NOT_FOUND

private const val RELEVANCE = "jdx-qa-service/app/inspection/report/relevance/report"

/** A report the assistant made: its own number and device code, the report it is held as, and the relevance call that pulled it. */
internal class AssistantReport(val uniqueNo: String, val reportNo: String, var relevance: JsonObject? = null)

/** The assistant's code (uniqueNo) names its report; a request without one is a manual inspection's relevance. */
internal fun Backend.relevanceEndpoints() {
    val manual = routes["POST $RELEVANCE"]
    authed("POST", RELEVANCE) { req, _ ->
        val uniqueNo = req.str("uniqueNo") ?: return@authed manual!!(req)
        val report = assistantReports[req.str("bdOrderId")]?.takeIf { it.uniqueNo == uniqueNo } ?: throw Fail(NOT_FOUND, "报告不存在")
        report.relevance = req.body
        ok(report.reportNo)
    }
}

/** The assistant made report [assistantReportNo] on device [uniqueNo]; the server holds it as [reportNo]. */
fun Backend.addAssistantReport(assistantReportNo: String, uniqueNo: String, reportNo: String) = synchronized(lock) {
    assistantReports[assistantReportNo] = AssistantReport(uniqueNo, reportNo)
}

/** What the app sent when it pulled the assistant's report, or null. */
fun Backend.assistantRelevance(assistantReportNo: String): JsonObject? = synchronized(lock) { assistantReports[assistantReportNo]?.relevance }
