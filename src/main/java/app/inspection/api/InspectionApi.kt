/*
 * Declares the Retrofit suspend calls the inspection flow uses to bind, push, query and upload
 * report data. Relative paths resolve against the Retrofit instance's base URL. Methods with
 * absolute URLs ignore that base and always reach the host written in their annotation. These come
 * in sets that share one path and request type and differ only in host, so the caller picks a host
 * by picking a method. Most calls decode into BaseModel, while the ResponseBody calls leave
 * parsing to the caller. Every method returns Response, so a non-2xx status must be checked with
 * isSuccessful; transport failures still throw.
 */
package app.inspection.api

import com.qualador.jdx.jdx_common.req.RelevantReportReq
import com.qualador.jdx.jdx_common.resp.AndroidUsbDeviceInfo
import com.qualador.jdx.jdx_common.resp.ReportApiModel
import com.qualador.jdx.phone_check.req.AddRemarkReq
import com.qualador.jdx.phone_check.req.AppInspectionReq
import com.qualador.jdx.phone_check.req.HistoryInspectionReq
import com.qualador.jdx.phone_check.req.ImeiSnReportReq
import com.qualador.jdx.phone_check.req.IphoneCoverageQueryReq
import com.qualador.jdx.phone_check.req.IphoneDeviceInfoPushReq
import com.qualador.jdx.phone_check.req.NewestInspectionReportReq
import com.qualador.jdx.phone_check.req.ReportDeviceQueryReq
import com.qualador.jdx.phone_check.req.ReportPriceQueryReq
import com.qualador.jdx.phone_check.req.ReportPriceQueryReqV3
import com.qualador.jdx.phone_check.req.SelectedSkusPostReq
import com.qualador.jdx.phone_check.resp_model.DeviceInfo
import com.qualador.jdx.phone_check.resp_model.Image
import com.qualador.jdx.phone_check.resp_model.IosCrashLogResp
import com.qualador.jdx.phone_check.resp_model.IphoneCoverageQueryResp
import com.qualador.jdx.phone_check.resp_model.JdxConvertPropertyResp
import com.qualador.jdx.phone_check.resp_model.NewestInspectionRespModel
import com.qualador.jdx.phone_check.resp_model.RecycleP7RespModel
import com.qualador.jdx.phone_check.resp_model.ReportPriceQueryRespModel
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel
import com.qualador.opt.net.models.BaseModel
import com.google.gson.JsonObject

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface InspectionApi {

    /**
     * Both values are non-null Strings sent as query parameters of a GET, so neither can be
     * omitted. The Any payload leaves the data field untyped for the caller to inspect.
     */
    @GET("jdx-qa-service/app/inspection/report/bind/item-no")
    suspend fun bindItemNo(
        @Query("itemNo") itemNo: String,
        @Query("reportNo") reportNo: String,
    ): Response<BaseModel<Any>>

    /**
     * The request object is converted into the JSON body. The Unit type argument leaves no payload
     * to read, so callers can rely only on the envelope and HTTP status.
     */
    @POST("jdx-qa-service/app/inspection/report/receive/function")
    suspend fun submitSelectedSkus(
        @retrofit2.http.Body req: SelectedSkusPostReq
    ): Response<BaseModel<Unit>>

    @POST("jdx-qa-service/app/inspection/report/receive/hardware/android")
    suspend fun pushAndroidDeviceInfo(
        @retrofit2.http.Body req: AndroidUsbDeviceInfo,
    ): Response<BaseModel<String>>

    /**
     * Takes a prebuilt Gson JsonObject, so the caller decides every field of the body, which is
     * written out as it stands.
     */
    @POST("jdx-qa-service/app/inspection/report/receive/aggregate-log")
    suspend fun aggregateLog(
        @retrofit2.http.Body req: JsonObject
    ): Response<BaseModel<Boolean>>

    /**
     * This and the next two declarations post the same JsonObject to the same path on fixed hosts.
     * The absolute URL overrides the base URL. The reply is a raw ResponseBody that the caller
     * must read and close.
     */
    @POST("https://inspection-gateway.example/opt-app-service/jdx-inspection/appcode")
    suspend fun postAppCodeProd(
        @retrofit2.http.Body req: JsonObject,
    ): Response<ResponseBody>

    @POST("http://uat.inspection-gateway.example/opt-app-service/jdx-inspection/appcode")
    suspend fun postAppCodeUatGateway(
        @retrofit2.http.Body req: JsonObject,
    ): Response<ResponseBody>

    @POST("http://test1.inspection-gateway.example/opt-app-service/jdx-inspection/appcode")
    suspend fun postAppCodeTest(
        @retrofit2.http.Body req: JsonObject,
    ): Response<ResponseBody>

    /**
     * The URL is supplied at call time. An absolute string replaces the base URL, and a relative
     * one is resolved against it. As with the fixed-host variants, the raw ResponseBody must be
     * consumed and closed by the caller.
     */
    @POST
    suspend fun postToUrl(
        @Url url: String,
        @Body req: JsonObject,
    ): Response<ResponseBody>

    @POST("jdx-qa-service/app/inspection/report/device/query")
    suspend fun queryReportDevices(
        @Body req: ReportDeviceQueryReq
    ): Response<BaseModel<List<DeviceInfo>>>

    /**
     * Accepts any JsonObject but decodes the reply into the nested LocalReportApiModel, so the
     * request shape is unchecked while the response is typed.
     */
    @POST("jdx-qa-service/app/inspection/report/receive/inspection-app")
    suspend fun receiveInspectionApp(
        @retrofit2.http.Body json: JsonObject
    ): Response<BaseModel<ReportApiModel.LocalReportApiModel>>

    @POST("jdx-qa-service/app/inspection/report/receive/crash-log")
    suspend fun pushIosCrashLog(
        @retrofit2.http.Body req: JsonObject
    ): Response<BaseModel<IosCrashLogResp>>

    @GET("jdx-qa-service/app/enquiry/query/recycle-config/p7")
    suspend fun getRecycleP7Config(
        @retrofit2.http.Query("reportNo") reportNo: String
    ): Response<BaseModel<RecycleP7RespModel>>

    @GET("jdx-qa-service/app/cancelOrder/reason/list")
    suspend fun getCancelOrderReasons(): Response<BaseModel<List<ReportApiModel.RecycleOrderCancelReason>>>

    @GET("jdx-qa-service/app/ka/order/price/list")
    suspend fun getOrderPriceList(
        @Query("orderNo") orderNo: String
    ): Response<BaseModel<ReportApiModel.RecycleOrderPriceVO>>

    /**
     * This and several detail queries below return their data as a String inside BaseModel,
     * leaving any further parsing to the caller.
     */
    @GET("jdx-qa-service/app/ka/order/detail")
    suspend fun getKaOrderDetail(
        @Query("orderNo") orderNo: String
    ): Response<BaseModel<String>>


    /**
     * Each map entry becomes one query parameter, with its value written by toString. Parameter
     * order follows HashMap iteration order.
     */
    @GET("jdx-qa-service/app/inspection/report/report/detail/v3")
    suspend fun getReportDetail(
        @QueryMap params: HashMap<String, Any>
    ): Response<BaseModel<String>>

    /**
     * Takes the same kind of map as getReportDetail, so one parameter set can be sent to either
     * endpoint.
     */
    @GET("jdx-qa-service/app/inspection/report/report/detail/share/v3")
    suspend fun getReportShareDetail(
        @QueryMap params: HashMap<String, Any>
    ): Response<BaseModel<String>>

    @GET("jdx-qa-service/app/inspection/report/insurance/query")
    suspend fun getInsuranceQuery(
        @retrofit2.http.Query("reportNo") reportNo: String
    ): Response<BaseModel<String>>

    @POST("jdx-qa-service/app/inspection/report/report/add/remark")
    suspend fun addReportRemark(
        @retrofit2.http.Body req: AddRemarkReq
    ): Response<BaseModel<Boolean>>

    @POST("jdx-qa-service/app/inspection/report/relevance/report")
    suspend fun relateReport(
        @Body req: RelevantReportReq
    ): Response<BaseModel<String>>

    @GET("jdx-qa-service/app/inspection/report/create/report/default")
    suspend fun getDefaultReportTemplate(
        @retrofit2.http.Query("productId") productId: Int
    ): Response<BaseModel<String>>

    @POST("jdx-qa-service/app/inspection/report/create/report/ocr")
    suspend fun createOcrReport(
        @Body req: ImeiSnReportReq
    ): Response<BaseModel<String>>

    @POST("jdx-qa-service/app/inspection/report/list/report")
    suspend fun listHistoryReports(
        @retrofit2.http.Body req: HistoryInspectionReq
    ): Response<BaseModel<List<NewestInspectionRespModel>>>

    @GET("jdx-qa-service/app/inspection/report/switch/opt/color")
    suspend fun getSwitchOptColor(
        @retrofit2.http.Query("saleType") saleType: String
    ): Response<BaseModel<CommonFilterSelectableModel>>

    @POST("jdx-qa-service/app/inspection/report/last/report")
    suspend fun getLastReport(
        @retrofit2.http.Body req: NewestInspectionReportReq
    ): Response<BaseModel<NewestInspectionRespModel>>

    /**
     * The second host set uses the same JsonObject-in, raw-ResponseBody-out shape as
     * postAppCodeProd, and each URL bypasses the base URL.
     */
    @POST("https://inspection-gateway.example/opt-app-service/jdx-inspection/remaining-property.jdx")
    suspend fun postRemainingPropertyProd(
        @retrofit2.http.Body req: JsonObject,
    ): Response<ResponseBody>

    @POST("http://uat.inspection-gateway.example/opt-app-service/jdx-inspection/remaining-property.jdx")
    suspend fun postRemainingPropertyUat(
        @retrofit2.http.Body req: JsonObject,
    ): Response<ResponseBody>

    @POST("http://test1.inspection-gateway.example/opt-app-service/jdx-inspection/remaining-property.jdx")
    suspend fun postRemainingPropertyTest(
        @retrofit2.http.Body req: JsonObject,
    ): Response<ResponseBody>

    /**
     * The third host set differs from the other two: the body is a typed AppInspectionReq, and the
     * reply is decoded into JdxConvertPropertyResp inside the envelope.
     */
    @POST("https://inspection-gateway.example/opt-app-service/jdx-inspection/property")
    suspend fun convertPropertyProd(
        @retrofit2.http.Body req: AppInspectionReq,
    ): Response<BaseModel<JdxConvertPropertyResp>>

    @POST("http://uat.inspection-gateway.example/opt-app-service/jdx-inspection/property")
    suspend fun convertPropertyUat(
        @retrofit2.http.Body req: AppInspectionReq,
    ): Response<BaseModel<JdxConvertPropertyResp>>

    @POST("http://test1.inspection-gateway.example/opt-app-service/jdx-inspection/property")
    suspend fun convertPropertyTest(
        @retrofit2.http.Body req: AppInspectionReq,
    ): Response<BaseModel<JdxConvertPropertyResp>>


    /**
     * The two price query versions share a response model but take different request types, so the
     * caller selects the version by the request it builds.
     */
    @POST("jdx-qa-service/app/enquiry/query/v3")
    suspend fun queryPriceV3(
        @retrofit2.http.Body req: ReportPriceQueryReqV3,
    ): Response<BaseModel<ReportPriceQueryRespModel>>


    @POST("jdx-qa-service/app/enquiry/query/v2")
    suspend fun queryPriceV2(
        @retrofit2.http.Body req: ReportPriceQueryReq,
    ): Response<BaseModel<ReportPriceQueryRespModel>>

    @POST("jdx-qa-service/app/inspection/report/receive/hardware/ios")
    suspend fun pushIosDeviceInfo(
        @retrofit2.http.Body req: IphoneDeviceInfoPushReq
    ): Response<BaseModel<String>>


    /**
     * The coverage query comes in two fixed-host forms with identical request and response types,
     * and neither uses the base URL.
     */
    @POST("http://uat.query-gateway.example/opt-query/apple/v2/coverage")
    suspend fun queryIphoneCoverageUat(
        @retrofit2.http.Body req: IphoneCoverageQueryReq,
    ): Response<BaseModel<IphoneCoverageQueryResp>>

    @POST("https://query-gateway.example/opt-query/apple/v2/coverage")
    suspend fun queryIphoneCoverage(
        @retrofit2.http.Body req: IphoneCoverageQueryReq,
    ): Response<BaseModel<IphoneCoverageQueryResp>>


    /**
     * Each MultipartBody.Part in the list is added as-is, so callers must build parts with their
     * own names and media types. reportNo travels in the query string rather than as a form field.
     */
    @Multipart
    @POST("jdx-qa-service/app/inspection/report/uploadPicture")
    suspend fun uploadPictures(
        @Part photos: List<MultipartBody.Part>,
        @Query("reportNo") reportNo: String
    ): Response<BaseModel<List<Image>>>
}
