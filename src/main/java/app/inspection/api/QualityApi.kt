/*
 * Declares calls that read inspection attributes for a product and that save and query quality
 * entries.
 */
package app.inspection.api

import com.qualador.jdx.jdx_common.resp.InspectionAttrRespModel
import com.qualador.jdx.phone_check.req.QualityReq
import com.qualador.jdx.phone_check.resp_model.QualityResp
import com.qualador.opt.net.models.BaseModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface QualityApi {

    @GET("jdx-qa-service/app/jdx-foundation/step/product/by-inspection")
    suspend fun fetchInspectionAttrs(
        @Query("productId") productId: Int,
    ): Response<BaseModel<List<InspectionAttrRespModel>>>

    /**
     * Posts the QualityReq as a JSON body and reads a Boolean payload from the envelope.
     */
    @POST("jdx-qa-service/app/ka/quality/save")
    suspend fun saveQuality(
        @Body req: QualityReq
    ): Response<BaseModel<Boolean>>

    /**
     * When channelId is null, Retrofit omits the parameter, so the request carries no channelId at
     * all.
     */
    @GET("jdx-qa-service/app/ka/quality/query")
    suspend fun queryQuality(
        @Query("channelId") channelId: Int?
    ): Response<BaseModel<List<QualityResp>>>
}
