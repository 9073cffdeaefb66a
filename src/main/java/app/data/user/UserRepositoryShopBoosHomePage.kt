package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

/**
 * Loads the shop boss home page through getResult, returning its output untyped.
 */
suspend fun UserRepositoryShopBoosHomePage() : Any?{
    return getResult{
        NetClient.instance.getService(KaApiService::class.java).getShopBossHomePage()
    }

}
