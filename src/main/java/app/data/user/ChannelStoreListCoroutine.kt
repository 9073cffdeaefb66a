/*
 * Loads the shop list for the constructor's channelId by calling getChannelShopList inside
 * getResult on each invoke.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

class ChannelStoreListCoroutine(private val channelId: Int) {
    suspend operator fun invoke() = getResult {
        NetClient.create(KaApiService::class.java).getChannelShopList(channelId)
    }
}
