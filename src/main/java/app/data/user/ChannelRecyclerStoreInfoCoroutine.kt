/*
 * Fetches one store by the constructor's storeNo through getStoreByNo, run inside getResult on
 * each invoke.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

class ChannelRecyclerStoreInfoCoroutine(private val storeNo: String) {
    suspend operator fun invoke() = getResult {
        NetClient.create(KaApiService::class.java).getStoreByNo(storeNo)
    }
}
