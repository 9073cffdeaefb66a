/*
 * Declares one POST that completes a stock inspection from a JSON body. The Unit payload leaves
 * only the envelope and HTTP status to check.
 */
package app.inspection.api

import com.qualador.jdx.phone_check.req.StockCompleteInspectionReq
import com.qualador.opt.net.models.BaseModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface StockInspectionApi {

    @POST("jdx-order-service/app/inventory/complete/inspection-report")
    suspend fun completeStockInspection(
        @Body req: StockCompleteInspectionReq
    ): Response<BaseModel<Unit>>
}
