/*
 * Submits an inspection request to one of three property-conversion endpoints, wrapped in
 * getResult, choosing the endpoint from the configured base API type each time execute runs.
 */
package app.inspection.data

import app.crypto.getResult
import app.inspection.api.InspectionApi
import app.net.client2.NetClient
import app.recycle.dialog.BaseApiConfig
import app.recycle.dialog.BaseApiType
import com.qualador.jdx.phone_check.req.AppInspectionReq

class ConvertJdxBoxCoroutine(
    private val req: AppInspectionReq
) {
    suspend fun execute() = getResult {
        when (BaseApiConfig.getBaseApiType()) {
            BaseApiType.BASE_API_UAT.type -> {
                NetClient.instance.createService(InspectionApi::class.java).convertPropertyUat(req)
            }
            BaseApiType.BASE_API_FAT.type -> {
                NetClient.instance.createService(InspectionApi::class.java).convertPropertyTest(req)
            }
            else -> {
                // Any type other than UAT or FAT, including an unrecognized value, falls through
                // to the production endpoint.
                NetClient.instance.createService(InspectionApi::class.java).convertPropertyProd(req)
            }
        }
    }
}
