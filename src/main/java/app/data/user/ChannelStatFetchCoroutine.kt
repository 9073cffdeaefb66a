package app.data.user

import app.ka.api.KaApiService
import app.net.client2.NetClient

/**
 * This returns the raw entity; ChannelStatCoroutine adds the wrapping.
 */
suspend fun ChannelStatFetchCoroutine(): KaChannelStatEntity {
    return NetClient.createService(KaApiService::class.java).getChannelStat()
}
