/*
 * Fetches the channel list through getChannelList inside getResult; the class keeps no state
 * between calls.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

class GetChannelListCoroutine {
    suspend operator fun invoke() = getResult {
        NetClient.create(KaApiService::class.java).getChannelList()
    }
}
