/*
 * Declares the order-service statistics queries for overall, sales and inventory figures, each
 * taking an Int time query value. It also declares a GET that reports a user action by name.
 */
package app.ka.api

import com.qualador.jdx.jdx_common.resp.AllAnalyseResp
import com.qualador.jdx.jdx_common.resp.InventoryAnalyseResp
import com.qualador.jdx.jdx_common.resp.SaleAnalyseResp
import com.qualador.opt.net.models.BaseModel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Each call returns the raw Response. The three analyse calls differ only in path and payload
 * type, and getUserActionAnalyse carries only BaseModel<Unit>.
 */
interface StatisticsService {

    /** 综合统计 */
    @GET("jdx-order-service/app/statistics/all")
    suspend fun getAllAnalyse(@Query("time") time: Int): Response<BaseModel<AllAnalyseResp>>

    /** 销售统计 */
    @GET("jdx-order-service/app/statistics/sale")
    suspend fun getSaleAnalyse(@Query("time") time: Int): Response<BaseModel<SaleAnalyseResp>>

    /** 库存统计 */
    @GET("jdx-order-service/app/statistics/inventory")
    suspend fun getInventoryAnalyse(@Query("time") time: Int): Response<BaseModel<InventoryAnalyseResp>>

    /** 提交用户行为 */
    @GET("jdx-order-service/app/statistics/userAction")
    suspend fun getUserActionAnalyse(@Query("action") action: String): Response<BaseModel<Unit>>
}
