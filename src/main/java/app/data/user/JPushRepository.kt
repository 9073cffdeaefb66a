/*
 * Message, count and push-registration calls, each returned as LiveData built by
 * networkOnlyLiveData around a getResult block that calls MessageService. The single instance
 * comes from the companion SafeLazy, since the constructor is private. getMsgCount differs from
 * the rest: it reads the raw response and parses the body itself with Gson.
 */
package app.data.user

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.ka.api.MessageService
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qualador.jdx.jdx_common.req.EmptyReqParams
import com.qualador.jdx.jdx_common.req.JPushAckReq
import com.qualador.jdx.jdx_common.resp.MsgModel
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.opt.net.models.BaseModel
import okhttp3.MultipartBody
import retrofit2.Response

/**
 * Messages, unread and order counts, push registration, acknowledgement and log upload.
 */
class JPushRepository private constructor() {

    /**
     * A getter, not a stored field: NetClient.getService is called again on each use.
     */
    private val service: MessageService get() = NetClient.getService(MessageService::class.java)

    fun homeUnReadCount(): LiveData<Result<Int>> = networkOnlyLiveData { getResult { service.getUnreadPushCount() } }

    fun unReadCount(): LiveData<Result<Int>> = networkOnlyLiveData { getResult { service.getUnreadOrderCount() } }

    /**
     * Order counts keyed by order status; the body's data is a map whose keys the app does not know in advance.
     */
    fun getMsgCount(): LiveData<Result<Map<String, Int>>> = networkOnlyLiveData {
        getResult {
            val response = service.getOrderCount()
            val body = response.body()
            // A failed status or a missing body becomes Response.error with the original code,
            // using an empty body when the error body is null.
            if (!response.isSuccessful || body == null) {
                Response.error(response.code(), response.errorBody() ?: okhttp3.ResponseBody.create(null, ""))
            } else {
                // Parses the body's character stream with COUNT_TYPE, so Gson builds a BaseModel
                // holding a Map<String, Int> and keeps the generic type.
                Response.success(Gson().fromJson<BaseModel<Map<String, Int>>>(body.charStream(), COUNT_TYPE))
            }
        }
    }

    fun tradeMessageQuery(param: EmptyReqParams): LiveData<Result<List<MsgModel>>> =
        networkOnlyLiveData { getResult { service.queryMessages(param) } }

    fun updateRead(id: Int): LiveData<Result<Unit>> = networkOnlyLiveData { getResult { service.markMessageRead(id) } }

    fun updateAllRead(): LiveData<Result<Boolean>> = networkOnlyLiveData { getResult { service.markAllMessagesRead() } }

    fun jPushAck(req: JPushAckReq): LiveData<Result<Unit>> = networkOnlyLiveData { getResult { service.ackJPush(req) } }

    fun postLog(logs: List<MultipartBody.Part>, logId: Int, registrationID: String): LiveData<Result<Boolean>> =
        networkOnlyLiveData { getResult { service.uploadLogs(logs, logId, registrationID) } }

    /**
     * Sends the registration id as a one-entry map under the key registrationId.
     */
    fun bindJPush(registrationId: String): LiveData<Result<Unit>> =
        networkOnlyLiveData { getResult { service.bindPushClient(mapOf("registrationId" to registrationId)) } }

    companion object : SafeLazy<JPushRepository>(::JPushRepository) {
        /**
         * The TypeToken subclass keeps the full generic type at runtime, which a plain class
         * reference would lose. It is built once and shared by every getMsgCount call.
         */
        private val COUNT_TYPE = object : TypeToken<BaseModel<Map<String, Int>>>() {}.type
    }
}
