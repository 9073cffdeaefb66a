/*
 * Forwards message and push calls to JPushRepository, one repository method per function, and
 * returns each LiveData result without changing it. Several wrappers are named differently from
 * their targets: getUnreadCount calls homeUnReadCount, getTotalCount calls unReadCount and
 * getDeviceTags calls getMsgCount. Check the target method before changing a wrapper.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.data.user.JPushRepository

import com.qualador.jdx.jdx_common.req.EmptyReqParams
import com.qualador.jdx.jdx_common.req.JPushAckReq
import com.qualador.jdx.jdx_common.resp.MsgModel
import com.qualador.jdx.jdx_httpcore.Result

import okhttp3.MultipartBody

//消息
class MessageViewModel : ViewModel() {
    private val service by lazy {  JPushRepository.get() }

    //首页未读数
    fun getUnreadCount(): LiveData<Result<Int>> {
        return service.homeUnReadCount()
    }

    //攒货
    fun getTotalCount(): LiveData<Result<Int>> {
        return service.unReadCount()
    }

    //标签
    fun getDeviceTags(): LiveData<Result<Map<String, Int>>> {
        return service.getMsgCount()
    }

    //消息列表
    fun getMessages(param: EmptyReqParams): LiveData<Result<List<MsgModel>>> {
        return service.tradeMessageQuery(param)
    }

    //单条已读
    fun deleteMessage(id: Int): LiveData<Result<Unit>> {
        // Calls updateRead with the message id; nothing is removed on the client side here.
        return service.updateRead(id)
    }

    //一键已读
    fun markAllRead(): LiveData<Result<Boolean>> {
        return service.updateAllRead()
    }

    //上传日志等统计--ack
    fun ackPush(req: JPushAckReq): LiveData<Result<Unit>> {
        return service.jPushAck(req)
    }

    //上传日志
    fun uploadLogs(
        logs: List<MultipartBody.Part>,
        logId: Int,
        registrationID: String
    ): LiveData<Result<Boolean>> {
        // The parts, logId and registrationID are passed to postLog in that order.
        return service.postLog(logs, logId, registrationID)
    }

    //添加别名
    fun bindRegistration(registrationId: String): LiveData<Result<Unit>> {
        // Passes registrationId unchanged to bindJPush.
        return service.bindJPush(registrationId)
    }

}
