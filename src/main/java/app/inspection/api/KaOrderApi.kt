/*
 * Declares two order calls that send every argument as a query parameter, even though both are
 * POSTs without a body.
 */
package app.inspection.api

import com.qualador.opt.net.models.BaseModel

import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Query

interface KaOrderApi {

    /**
     * A null imei or sn, and below a null reasonId, is left out of the query string entirely
     * rather than sent empty.
     */
    @POST("jdx-qa-service/app/ka/order")
    suspend fun bindOrder(
        @Query("reportNo") reportNo: String,
        @Query("imei") imei: String?,
        @Query("sn") sn: String?,
    ): Response<BaseModel<String>>

    @POST("jdx-qa-service/app/ka/order/status")
    suspend fun updateOrderStatus(
        @Query("status") state: Int,
        @Query("confirm") confirm: Boolean,
        @Query("orderNo") orderNo: String,
        @Query("reasonId") reasonId: Int?,
    ): Response<BaseModel<Any>>
}
