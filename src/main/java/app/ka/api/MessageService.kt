package app.ka.api

import com.qualador.jdx.jdx_common.req.EmptyReqParams
import com.qualador.jdx.jdx_common.req.JPushAckReq
import com.qualador.jdx.jdx_common.resp.MsgModel
import com.qualador.opt.net.models.BaseModel
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * 消息/推送接口
 */
interface MessageService {

    /** 绑定客户端推送的 ID */
    @POST("jdx-qa-service/app/message/bindPushClient")
    suspend fun bindPushClient(@Body map: Map<String, String>): Response<BaseModel<Unit>>

    /** 查询消息列表 */
    @POST("jdx-order-service/app/message/query")
    suspend fun queryMessages(@Body params: EmptyReqParams): Response<BaseModel<List<MsgModel>>>

    /** 标记单条消息为已读 */
    @GET("jdx-order-service/app/message/updateRead")
    suspend fun markMessageRead(@Query("id") id: Int): Response<BaseModel<Unit>>

    /** 标记全部消息为已读 */
    @GET("jdx-order-service/app/message/updateAllRead")
    suspend fun markAllMessagesRead(): Response<BaseModel<Boolean>>

    /** 获取订单服务未读消息数量 */
    @GET("jdx-order-service/app/message/unReadCount")
    suspend fun getUnreadOrderCount(): Response<BaseModel<Int>>

    /** 获取未读推送消息数量 */
    @GET("jdx-qa-service/app/message/unReadCount")
    suspend fun getUnreadPushCount(): Response<BaseModel<Int>>

    /** 确认推送消息 */
    @POST("jdx-qa-service/app/message/jPush/ack")
    suspend fun ackJPush(@Body req: JPushAckReq): Response<BaseModel<Unit>>

    /** 订单数量 */
    @GET("jdx-qa-service/app/ka/order/count")
    suspend fun getOrderCount(): Response<ResponseBody>

    /** 日志上传（multipart） */
    @Multipart
    @POST("jdx-qa-service/app/log/upload")
    suspend fun uploadLogs(
        @Part logs: List<MultipartBody.Part>,
        @Query("logId") logId: Int,
        @Query("registrationID") registrationID: String
    ): Response<BaseModel<Boolean>>
}
