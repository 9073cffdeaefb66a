package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

/**
 * Fetches the in-use profit config through getResult and returns its output as Any?.
 */
suspend fun UserRepositoryInUseProfit() : Any?{
    return getResult{
        NetClient.instance.getService(KaApiService::class.java).getInUseProfitConfig()
    }

}
