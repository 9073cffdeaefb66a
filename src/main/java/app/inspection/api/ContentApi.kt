/*
 * Declares Retrofit suspend calls that read banner and notice lists and confirm a single notice.
 * Each call returns the raw Response, so an HTTP error status arrives as a value the caller
 * checks, not as an exception.
 */
package app.inspection.api

import com.qualador.jdx.phone_check.resp_model.HomeBannerRespModel
import com.qualador.jdx.phone_check.resp_model.HomeNoticeContentResp
import com.qualador.opt.net.models.BaseModel

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ContentApi {

    @GET("jdx-account-service/app/content/banner")
    suspend fun fetchBanners(): Response<BaseModel<List<HomeBannerRespModel>>>

    @GET("jdx-account-service/app/content/notice")
    suspend fun fetchNotices(): Response<BaseModel<List<HomeNoticeContentResp>>>

    /**
     * The Int noticeId is sent as a query string parameter of the request.
     */
    @GET("opt-content/notice/confirm")
    suspend fun confirmNotice(@Query("noticeId") noticeId: Int): Response<BaseModel<Boolean>>
}
