/*
 * Sends the V3 price request unchanged to InspectionApi.queryPriceV3 and returns whatever
 * getResult makes of that call.
 */
package app.inspection.data

import app.crypto.getResult
import app.net.client2.NetClient
import app.inspection.api.InspectionApi
import com.qualador.jdx.phone_check.req.ReportPriceQueryReqV3

// 上报前报价查询
suspend fun reportPiceQueryV3(req: ReportPriceQueryReqV3) = getResult {
    NetClient.getService(InspectionApi::class.java).queryPriceV3(req = req)
}
