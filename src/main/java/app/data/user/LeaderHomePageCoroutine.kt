/*
 * Loads the shop manager home page data through getShopManagerHomePage, run inside getResult on
 * each invoke.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

class LeaderHomePageCoroutine {
    suspend operator fun invoke() = getResult {
        NetClient.create(KaApiService::class.java).getShopManagerHomePage()
    }
}
