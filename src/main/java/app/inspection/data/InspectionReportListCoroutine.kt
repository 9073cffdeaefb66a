/*
 * Requests the history inspection report list for the given request, wrapped in getRawResult
 * instead of the getResult the other calls use.
 */
package app.inspection.data

import app.crypto.getRawResult
import app.inspection.api.InspectionApi
import app.net.client2.NetClient
import com.qualador.jdx.phone_check.req.HistoryInspectionReq

class InspectionReportListCoroutine(
    private val req: HistoryInspectionReq
) {
    suspend fun execute() = getRawResult {
        val api = NetClient.instance.createService(InspectionApi::class.java)
        api.listHistoryReports(req)
    }
}
