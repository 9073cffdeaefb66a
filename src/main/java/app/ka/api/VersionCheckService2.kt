/*
 * Declares version-check endpoints for the inspection app, the box model and the app itself, plus
 * a GET against an arbitrary URL. The three POST checks send a request object and get a result
 * wrapped in BaseModel. getVersionInfoByUrl instead parses BoxVersionCheckResp directly from the
 * body, and its @Url argument replaces the base URL, so an absolute address is used as is.
 */
package app.ka.api

import com.qualador.jdx.jdx_common.req.BoxAppVersionCheckUpgradeReq
import com.qualador.jdx.jdx_common.req.BoxModelVersionCheckUpgradeReq
import com.qualador.jdx.jdx_common.req.VersionCheckUpgradeReq
import com.qualador.jdx.jdx_common.resp.BoxModelVersionCheckResp
import com.qualador.jdx.jdx_common.resp.BoxVersionCheckResp
import com.qualador.jdx.jdx_common.resp.BoxVersionCheckRespV2
import com.qualador.jdx.jdx_common.resp.VersionCheckUpgradeResp
import com.qualador.opt.net.models.BaseModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 版本检查接口
 */
interface VersionCheckService2 {

    /** 检查检测 App 版本是否需要升级 */
    @POST("jdx-qa-service/app/inspection/report/checkInspectionAppVersion")
    suspend fun checkAppVersion(@Body req: BoxAppVersionCheckUpgradeReq): Response<BaseModel<BoxVersionCheckRespV2>>

    /** 检查盒子及检测 App 版本 */
    @POST("jdx-qa-service/app/inspection/report/checkBoxAndInxAppVersion")
    suspend fun checkBoxModelVersion(@Body req: BoxModelVersionCheckUpgradeReq): Response<BaseModel<BoxModelVersionCheckResp>>

    /**
     * Unlike the two inspection checks on jdx-qa-service, this app-update check goes to
     * jdx-account-service.
     */
    @POST("jdx-account-service/app/sj-api/app-update")
    suspend fun checkAppUpdate(@Body req: VersionCheckUpgradeReq): Response<BaseModel<VersionCheckUpgradeResp>>

    /** 从完整 URL 获取版本信息 */
    @GET
    suspend fun getVersionInfoByUrl(@Url url: String): Response<BoxVersionCheckResp>
}
