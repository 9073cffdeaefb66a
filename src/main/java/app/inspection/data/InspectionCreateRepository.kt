/*
 * Exposes inspection network calls as LiveData for observers: each method requests the
 * InspectionReportApi service from NetClient.instance, runs the call inside getResult, and hands
 * that block to networkOnlyLiveData, so callers receive a Result rather than calling the API
 * directly. Saving report data differs from the other two calls because it chooses among three
 * endpoints from the current BaseApiConfig type.
 */
package app.inspection.data

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.inspection.api.InspectionReportApi
import app.lazy.SafeLazy
import app.net.client2.NetClient
import app.recycle.dialog.BaseApiConfig
import app.recycle.dialog.BaseApiType
import com.qualador.jdx.jdx_common.req.InspectionReportConfirmReqBody
import com.qualador.jdx.jdx_common.resp.InspectionCreateRespModel
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.req.StockCompleteInspectionReq
import com.google.gson.JsonObject

class InspectionCreateRepository private constructor() {
    /**
     * The constructor is private, so the companion, given the constructor reference, is the only
     * way this code offers to obtain an instance.
     */
    companion object : SafeLazy<InspectionCreateRepository>(::InspectionCreateRepository)

    /**
     * 质检完成
     **/
    fun completeStockInspection(req: StockCompleteInspectionReq): LiveData<Result<Unit>> {
        return networkOnlyLiveData {
            getResult {
                // The service is requested from NetClient.instance inside the block on every call
                // instead of being stored in a field, so the repository holds no state of its own.
                NetClient.instance
                    .createService(InspectionReportApi::class.java)
                    .completeStockInspection(req)
            }
        }
    }

    fun createInspectionReport(req: InspectionReportConfirmReqBody): LiveData<Result<InspectionCreateRespModel>> {
        return networkOnlyLiveData {
            getResult {
                NetClient.instance
                    .createService(InspectionReportApi::class.java)
                    .createReportByPpv(req)
            }
        }
    }

    // The save endpoint depends on the configured backend environment.
    fun saveInspectionInfos(req: JsonObject): LiveData<Result<InspectionCreateRespModel>> {
        return networkOnlyLiveData {
            getResult {
                // Picks the save endpoint by environment type: the UAT and FAT types each get
                // their own endpoint, and any other value, including an unknown or unset type,
                // falls through to the production endpoint.
                when (BaseApiConfig.getBaseApiType()) {
                    // Matching is done on each enum entry's type value, so
                    // BaseApiConfig.getBaseApiType() must return the same kind of value as
                    // BaseApiType.type for the UAT or FAT branch to be taken.
                    BaseApiType.BASE_API_UAT.type -> {
                        NetClient.instance
                            .createService(InspectionReportApi::class.java)
                            .saveReportUat(req)
                    }
                    BaseApiType.BASE_API_FAT.type -> {
                        NetClient.instance
                            .createService(InspectionReportApi::class.java)
                            .saveReportTest(req)
                    }
                    else -> {
                        NetClient.instance
                            .createService(InspectionReportApi::class.java)
                            .saveReportProd(req)
                    }
                }
            }
        }
    }
}
