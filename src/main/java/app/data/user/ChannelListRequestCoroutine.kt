/*
 * Fetches the channel list directly, without wrapping it in getResult.
 */
package app.data.user

import app.ka.api.KaApiService
import app.net.client2.NetClient

suspend fun channelListRequestCoroutine() =
    NetClient.instance.getService(KaApiService::class.java).getChannelList()
