/*
 * Fetches the WeChat share configuration for a given source string.
 */
package app.ka.api

import com.qualador.jdx.jdx_common.resp.WXShareRespModel
import com.qualador.opt.net.models.BaseModel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface WxShareService {

    /**
     * The source value is sent as a URL query parameter on a GET.
     */
    @GET("jdx-qa-service/app/inspection/report/getWxAppIdAndAppSecret")
    suspend fun getWxShareConfig(@Query("source") source: String): Response<BaseModel<WXShareRespModel>>
}
