/*
 * Sends inspection requests to the shared InspectionCreateRepository and returns its LiveData of
 * Result. It covers completing a stock inspection, confirming a report and saving inspection info.
 * The view model keeps no state, so the calls need no set order.
 */
package app.phonecheck.reportdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.inspection.data.InspectionCreateRepository
import com.qualador.jdx.jdx_common.req.InspectionReportConfirmReqBody
import com.qualador.jdx.jdx_common.resp.InspectionCreateRespModel
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.req.StockCompleteInspectionReq
import com.google.gson.JsonObject

class InspectionViewModel : ViewModel() {

    /**
     * Resolved lazily on the first request.
     */
    private val repository: InspectionCreateRepository by lazy { InspectionCreateRepository.getInstance() }

    /**
     * The Result carries Unit, so an observer learns only success or failure.
     */
    fun completeStockInspection(req: StockCompleteInspectionReq): LiveData<Result<Unit>> =
        repository.completeStockInspection(req)

    /**
     * Confirming goes through createInspectionReport, and the created report model comes back in
     * the Result.
     */
    fun confirmReport(req: InspectionReportConfirmReqBody): LiveData<Result<InspectionCreateRespModel>> =
        repository.createInspectionReport(req)

    /**
     * Takes a raw Gson JsonObject, so the request's fields are not checked here.
     */
    fun createInspection(req: JsonObject): LiveData<Result<InspectionCreateRespModel>> =
        repository.saveInspectionInfos(req)

}
