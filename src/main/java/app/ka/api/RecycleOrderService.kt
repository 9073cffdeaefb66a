package app.ka.api

import com.qualador.jdx.jdx_common.resp.ReportApiModel
import com.qualador.opt.net.models.BaseModel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 回收订单相关接口
 */
interface RecycleOrderService {

    /** 更新订单状态 */
    @POST("jdx-qa-service/app/ka/order/status")
    suspend fun updateOrderStatus(
        @Query("status") state: Int,
        @Query("confirm") confirm: Boolean,
        @Query("orderNo") orderNo: String,
        @Query("reasonId") reasonId: Int?
    ): Response<BaseModel<Any>>

    /** 获取订单价格详情 */
    @GET("jdx-qa-service/app/ka/order/price/list")
    suspend fun getOrderPrices(@Query("orderNo") orderNo: String): Response<BaseModel<ReportApiModel.RecycleOrderPriceVO>>

    /** 获取取消原因列表 */
    @GET("jdx-qa-service/app/cancelOrder/reason/list")
    suspend fun getCancelReasons(): Response<BaseModel<List<ReportApiModel.RecycleOrderCancelReason>>>
}
