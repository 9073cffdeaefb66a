package app.data.user

import app.ka.api.KaApiService
import app.net.client2.NetClient

/**
 * This returns the raw entity; HomePageChannelListCoroutine adds the wrapping.
 */
suspend fun HomePageChannelListFetchCoroutine(): KaHomePageDataEntity {
    return NetClient.createService(KaApiService::class.java).getHomePageData()
}
