/*
 * Sends an add-remark request to InspectionApi.addReportRemark, and the call is wrapped by
 * getResult.
 */
package app.inspection.data

import app.crypto.getResult
import app.net.client2.NetClient
import app.inspection.api.InspectionApi
import com.qualador.jdx.phone_check.req.AddRemarkReq

suspend fun pushRecycleRemark(req: AddRemarkReq) = getResult {
    NetClient.getService(InspectionApi::class.java).addReportRemark(req = req)
}
