/*
 * Declares the Retrofit endpoints for price-change labels, cancel reasons and quality-inspection
 * settings, split between jdx-qa-service and jdx-account-service. Each returns the raw Response
 * wrapping a BaseModel, and the payload type differs per call: for example, adding a label yields
 * Unit while deleting one yields Int.
 */
package app.ka.api

import com.qualador.jdx.jdx_common.req.BaseIdNameReqParams
import com.qualador.jdx.jdx_common.req.DeleteModifyPriceReqParams
import com.qualador.jdx.jdx_common.req.ModifyPriceReqParams
import com.qualador.jdx.jdx_common.resp.ModifyPriceReasonsModel
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel
import com.qualador.opt.net.models.BaseModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Both quality-config writes return a List<CommonFilterSelectableModel> payload, the same type as
 * getQualityConfigs. addQualityConfig sends the name as a URL query on a GET rather than in a
 * body.
 */
interface ConfigService {

    /** 获取改价标签列表 */
    @GET("jdx-qa-service/app/modify-price/label/list")
    suspend fun getPriceLabels(): Response<BaseModel<List<ModifyPriceReasonsModel>>>

    /** 添加改价标签 */
    @POST("jdx-qa-service/app/modify-price/label/add")
    suspend fun addPriceLabel(@Body params: ModifyPriceReqParams): Response<BaseModel<Unit>>

    /** 删除改价标签 */
    @POST("jdx-qa-service/app/modify-price/label/delete")
    suspend fun deletePriceLabel(@Body params: DeleteModifyPriceReqParams): Response<BaseModel<Int>>

    /** 添加取消原因 */
    @POST("jdx-qa-service/app/cancelOrder/reason/add")
    suspend fun addCancelReason(@Body params: BaseIdNameReqParams): Response<BaseModel<Int>>

    /** 更新质检配置 */
    @POST("jdx-account-service/app/user/config/quality/update")
    suspend fun updateQualityConfig(@Body params: BaseIdNameReqParams): Response<BaseModel<List<CommonFilterSelectableModel>>>

    /** 添加质检配置 */
    @GET("jdx-account-service/app/user/config/quality/add")
    suspend fun addQualityConfig(@Query("name") name: String): Response<BaseModel<List<CommonFilterSelectableModel>>>

    /** 查质检配置列表 */
    @GET("jdx-account-service/app/user/config/quality/query")
    suspend fun getQualityConfigs(): Response<BaseModel<List<CommonFilterSelectableModel>>>
}
