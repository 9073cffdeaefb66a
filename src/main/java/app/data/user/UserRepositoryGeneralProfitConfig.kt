package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

/**
 * Returns whatever getResult yields for the general profit config request, typed as Any?.
 */
suspend fun UserRepositoryGeneralProfitConfig() : Any?{
    return getResult{
        NetClient.instance.getService(KaApiService::class.java).isGeneralProfitConfig()
    }
}
