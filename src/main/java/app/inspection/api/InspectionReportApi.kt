/*
 * Declares calls that create, complete and save inspection reports. Relative paths follow the
 * Retrofit base URL. The three save calls carry absolute URLs, so each always reaches its own
 * fixed host and the caller chooses the host by choosing the method. All five return the raw
 * Response, so a failed status has to be checked rather than caught.
 */
package app.inspection.api

import com.qualador.jdx.jdx_common.req.InspectionReportConfirmReqBody
import com.qualador.jdx.jdx_common.resp.InspectionCreateRespModel
import com.qualador.jdx.phone_check.req.StockCompleteInspectionReq
import com.qualador.opt.net.models.BaseModel
import com.google.gson.JsonObject

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface InspectionReportApi {

    /**
     * Returns the same created-report model inside BaseModel that the save calls return.
     */
    @POST("sj-inspection-api/inspection-report/v2/app/jdx/create-by-ppv")
    suspend fun createReportByPpv(
        @Body req: InspectionReportConfirmReqBody,
    ): Response<BaseModel<InspectionCreateRespModel>>

    @POST("jdx-order-service/app/inventory/complete/inspection-report")
    suspend fun completeStockInspection(
        @Body req: StockCompleteInspectionReq,
    ): Response<BaseModel<Unit>>

    @POST("https://inspection-gateway.example/opt-app-service/jdx-inspection/save-report")
    suspend fun saveReportProd(
        @Body req: JsonObject,
    ): Response<BaseModel<InspectionCreateRespModel>>

    @POST("http://uat.inspection-gateway.example/opt-app-service/jdx-inspection/save-report")
    suspend fun saveReportUat(
        @Body req: JsonObject,
    ): Response<BaseModel<InspectionCreateRespModel>>

    @POST("http://test1.inspection-gateway.example/opt-app-service/jdx-inspection/save-report")
    suspend fun saveReportTest(
        @Body req: JsonObject,
    ): Response<BaseModel<InspectionCreateRespModel>>
}
