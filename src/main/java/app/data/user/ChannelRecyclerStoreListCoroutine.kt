/*
 * Requests a page of shops via getShops inside getResult; the nullable pageNo and pageSize pass
 * through unchanged.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

class ChannelRecyclerStoreListCoroutine(
    private val pageNo: Int?,
    private val pageSize: Int?
) {
    suspend operator fun invoke() = getResult {
        NetClient.create(KaApiService::class.java).getShops(pageNo, pageSize)
    }
}
