/*
 * Retrofit interface of suspend HTTP calls for KA channels, shops, shop employees, boxes, login
 * and account, and service and fund status. Each path is relative and is resolved against the base
 * URL of the Retrofit instance that builds this interface. Every call returns
 * Response<BaseModel<T>>, so a non-2xx reply arrives as a Response rather than an exception.
 * Callers must check the HTTP status first and then the BaseModel wrapper before using its
 * payload.
 */
package app.ka.api

import com.qualador.jdx.jdx_common.req.AllotChannelReq
import com.qualador.jdx.jdx_common.req.ChannelInfoReq
import com.qualador.jdx.jdx_common.req.ChooseCastingReq
import com.qualador.jdx.jdx_common.req.KaDeleteStoreReq
import com.qualador.jdx.jdx_common.resp.AccountDetailResp
import com.qualador.jdx.jdx_common.resp.BindedBoxResp
import com.qualador.jdx.jdx_common.resp.HomePageChannelVo
import com.qualador.jdx.jdx_common.resp.HomePageDataResult
import com.qualador.jdx.jdx_common.resp.KaChannelInfoList
import com.qualador.jdx.jdx_common.resp.KaChannelRecyclerStoreResp
import com.qualador.jdx.jdx_common.resp.KaChannelStoreListResp
import com.qualador.jdx.jdx_common.resp.KaLeaderHomePageResp
import com.qualador.jdx.jdx_common.resp.KaMiniProgramResp
import com.qualador.jdx.jdx_common.resp.KaStoreEmployeeListResp
import com.qualador.jdx.jdx_common.resp.KaStoreResp
import com.qualador.jdx.jdx_common.resp.LoginRespModel
import com.qualador.jdx.jdx_common.resp.RecycleProfitConfigVO
import com.qualador.jdx.jdx_common.resp.ServiceStatusInfo
import com.qualador.opt.net.models.BaseModel

import java.util.ArrayList

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface KaApiService {

    /**
     * ka创建/更新渠道
     */
    @POST("jdx-qa-service/app/ka/channel/addOrUpdate")
    suspend fun saveChannel(
        @Body channelInfo: ChannelInfoReq
    ): Response<BaseModel<Boolean>>

    /**
     * ka删除店铺
     */
    @POST("jdx-qa-service/app/ka/deleteShop")
    suspend fun deleteShop(
        @Body req: KaDeleteStoreReq
    ): Response<BaseModel<Boolean>>

    /**
     * 分配渠道
     */
    @POST("jdx-qa-service/app/ka/v2/allotChannel")
    suspend fun allotChannel(
        @Body allotChannel: AllotChannelReq
    ): Response<BaseModel<Boolean>>


    /**
     * 邀请员工
     */
    @GET("jdx-account-service/app/applet/generateShopEmployeeQrCode")
    suspend fun generateEmployeeQrCode(): Response<BaseModel<KaMiniProgramResp>>

    /**
     * 删除员工
     */
    @GET("jdx-qa-service/app/ka/v2/deleteShopEmployee")
    suspend fun deleteShopEmployee(
        @Query("shopEmployeeNo") shopEmployeeNo: String
    ): Response<BaseModel<Any>>

    /**
     * 更新员工
     */
    @POST("jdx-qa-service/app/ka/v2/updateShopEmployee")
    suspend fun updateShopEmployee(
        @Query("shopEmployeeName") shopEmployeeName: String,
        @Query("shopEmployeeNo") shopEmployeeNo: String,
        @Query("status") status: Int
    ): Response<BaseModel<Any>>

    /**
     * 更新员工
     */
    @Multipart
    @POST("jdx-qa-service/app/ka/v2/updateShopEmployee")
    suspend fun updateShopEmployeeAvatar(
        @Part avatar: MultipartBody.Part,
        @Query("shopEmployeeName") shopEmployeeName: String,
        @Query("shopEmployeeNo") shopEmployeeNo: String,
        @Query("status") status: Int
    ): Response<BaseModel<Any>>


    /**
     * ka创建/更新门店
     */
    @POST("jdx-qa-service/app/ka/shop")
    suspend fun saveShop(
        @Query("channelId") channelId: Int?,
        @Query("deviceId") deviceId: String?,
        @Query("shopNo") shopNo: String?,
        @Query("phone") phone: String,
        @Query("shopName") shopName: String,
        @Query("status") status: Int
    ): Response<BaseModel<Any>>

    /**
     * ka创建/更新门店
     */
    @Multipart
    @POST("jdx-qa-service/app/ka/shop")
    suspend fun saveShopWithAvatar(
        @Part avatar: MultipartBody.Part,
        @Query("channelId") channelId: Int?,
        @Query("deviceId") deviceId: String?,
        @Query("shopNo") shopNo: String?,
        @Query("phone") phone: String,
        @Query("shopName") shopName: String,
        @Query("status") status: Int
    ): Response<BaseModel<Any>>

    /**
     * 获取渠道列表
     */
    @GET("jdx-qa-service/app/ka/channel/selectChannelList")
    suspend fun getChannelList(): Response<BaseModel<List<KaChannelInfoList>>>

    /**
     * 获取登录用户信息
     */
    @GET("jdx-account-service/app/authentication/getUserInfo")
    suspend fun getUserInfo(): Response<BaseModel<LoginRespModel>>

    //验证码登录
    @POST("jdx-account-service/app/authentication/captcha/register/login")
    suspend fun loginByCaptcha(@Body map: @JvmSuppressWildcards Map<String, Any?>):Response<BaseModel<LoginRespModel>>

    /**
     * 选择身份
     */
    @POST("jdx-account-service/app/authentication/chooseCasting")
    suspend fun chooseCasting(
        @Body req: ChooseCastingReq
    ): Response<BaseModel<LoginRespModel>>

    /**
     * 退出登录
     */
    @POST("jdx-account-service/app/opt/account/logout")
    suspend fun logout(): Response<BaseModel<Boolean>>

    /**
     * 申请注销账号
     */
    @POST("jdx-account-service/app/jdx/account/delete")
    suspend fun deleteAccount(): Response<BaseModel<Boolean>>

    /**
     * ping认证中心
     */
    @GET("jdx-account-service/app/authentication/ping")
    suspend fun pingAuthentication(): Response<BaseModel<Unit>>

    /**
     * ka v2首页数据
     */
    @GET("jdx-qa-service/app/ka/v2/homePageData")
    suspend fun getHomePageData(): Response<BaseModel<HomePageDataResult>>

    /**
     * 渠道统计
     */
    @GET("jdx-qa-service/app/ka/channel/channelStat")
    suspend fun getChannelStat(): Response<BaseModel<HomePageChannelVo>>

    /**
     * 在用回收配置列表
     */
    @GET("jdx-account-service/app/user/config/queryInUseProfit")
    suspend fun getInUseProfitConfig(): Response<BaseModel<RecycleProfitConfigVO>>

    /**
     * 是否通用回收配置
     */
    @GET("jdx-account-service/app/user/config/profit/isGeneralConfig")
    suspend fun isGeneralProfitConfig(): Response<BaseModel<Boolean>>

    /**
     * ka获取盒子列表
     */
    @GET("jdx-qa-service/app/ka/box/getBoxList")
    suspend fun getBoxList(): Response<BaseModel<List<BindedBoxResp>>>

    /**
     * ka老板首页
     */
    @GET("jdx-qa-service/app/ka/v2/shopBossHomePage")
    suspend fun getShopBossHomePage(): Response<BaseModel<HomePageChannelVo>>

    /**
     * ka领导首页
     */
    @GET("jdx-qa-service/app/ka/v2/shopManagerHomePage")
    suspend fun getShopManagerHomePage(): Response<BaseModel<KaLeaderHomePageResp>>

    /**
     * ka门店员工列表
     */
    @GET("jdx-qa-service/app/ka/v2/getShopEmployeeList")
    suspend fun getShopEmployeeList(): Response<BaseModel<ArrayList<KaStoreEmployeeListResp>>>

    /**
     * ka获取门店列表
     */
    @GET("jdx-qa-service/app/ka/v2/getShops")
    suspend fun getShops(
        @Query("channelId") channelId: Int?,
        @Query("status") status: Int?
    ): Response<BaseModel<KaChannelRecyclerStoreResp>>


    /**
     * ka获取首页data
     */
    @GET("jdx-qa-service/app/ka/v2/index")
    suspend fun getKaIndex(): Response<BaseModel<Any>>

    /**
     * 绑定盒子
     */
    @GET("jdx-account-service/app/jdx/account/binding-box")
    suspend fun getBindingBox(
        @Query("boxVersion") boxVersion: String,
        @Query("deviceId") deviceId: String
    ): Response<BaseModel<Unit>>

    /**
     * ka渠道门店列表
     */
    @POST("jdx-qa-service/app/ka/getChannelShopList")
    suspend fun getChannelShopList(
        @Query("channelId") channelId: Int
    ): Response<BaseModel<KaChannelStoreListResp>>

    /**
     * ka门店员工详情
     */
    @GET("jdx-qa-service/app/ka/v2/shopEmployeeDetail")
    suspend fun getShopEmployeeDetail(
        @Query("shopEmployeeNo") shopEmployeeNo: String
    ): Response<BaseModel<KaStoreEmployeeListResp>>

    /**
     * 账号详情
     */
    @GET("jdx-account-service/app/jdx/account/detail")
    suspend fun getAccountDetail(): Response<BaseModel<AccountDetailResp>>

    /**
     * 获取金回收服务开关
     */
    @GET("jdx-qa-service/app/inspection/gold/getServiceStatus")
    suspend fun getServiceStatus(
        @Query("serviceCode") serviceCode:Int
    ):Response<BaseModel<ServiceStatusInfo>>

    /**
     * 资金状态
     */
    @GET("jdx-qa-service/app/inspection/gold/getFundStatus")
    suspend fun getFundStatus():Response<BaseModel<Boolean>>

    /**
     * ka-试用盒
     */
    @GET("jdx-qa-service/app/ka/box/try/qualification")
    suspend fun tryBoxQualification() : Response<BaseModel<Boolean>>

    /**
     * ka-添加试用盒
     */
    @POST("jdx-qa-service/app/ka/box/try/add")
    suspend fun addTryBox() : Response<BaseModel<Boolean>>

    /**
     * 获取门店信息
     */
    @GET("jdx-qa-service/app/ka/shop")
    suspend fun getStoreByNo(
        @Query("shopNo") shopNo: String?
    ): Response<BaseModel<KaStoreResp>>
}
