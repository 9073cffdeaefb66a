package app.recycle.profit.api

import com.qualador.jdx.machineman.model.RecycleProfitRateMethodReqParams
import com.qualador.jdx.machineman.resp.RecycleProfitRateMethod
import com.qualador.opt.net.models.BaseModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 利润设置接口
 */
interface RecycleProfitApi {
    /**查询当前在服务定价*/
    @GET("jdx-account-service/app/user/config/profit/query/in-service")
    suspend fun queryInServiceProfit(): Response<BaseModel<List<RecycleProfitRateMethod>>>


    /**按类型查询切换后的利润配置*/
    @GET("jdx-account-service/app/user/config/profit/query/switchover")
    suspend fun querySwitchoverProfit(@Query("type") productId: Int): Response<BaseModel<ArrayList<RecycleProfitRateMethod>>>

    /**设置利润配置*/
    @POST("jdx-account-service/app/user/config/profit/set")
    suspend fun saveProfitConfig(@Body params: RecycleProfitRateMethodReqParams): Response<BaseModel<Boolean>>
}
