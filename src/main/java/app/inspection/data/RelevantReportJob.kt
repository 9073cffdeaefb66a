/*
 * Passes the related-report request unchanged to InspectionApi.relateReport, and the call is
 * wrapped by getResult.
 */
package app.inspection.data

import app.crypto.getResult
import app.net.client2.NetClient
import app.inspection.api.InspectionApi
import com.qualador.jdx.jdx_common.req.RelevantReportReq

suspend fun relevantReport(req: RelevantReportReq) = getResult {
    NetClient.getService(InspectionApi::class.java).relateReport(req = req)
}
