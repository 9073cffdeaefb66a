/*
 * Sends a store's channel allotment to the server: the channel id, name and list are packed into
 * one AllotChannelReq, and the KaApiService call runs inside getResult to give a Result<Boolean>.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.req.AllotChannelReq
import com.qualador.jdx.jdx_httpcore.Result

/**
 * 门店分配渠道
 */
suspend fun AllotChannelCoroutine(
    channelId: Int?,
    channelName: String?,
    getChannelList: List<String>
): Result<Boolean> {
    return getResult {
        NetClient.createService(KaApiService::class.java).allotChannel(
            AllotChannelReq(channelId, channelName, getChannelList)
        )
    }

}
