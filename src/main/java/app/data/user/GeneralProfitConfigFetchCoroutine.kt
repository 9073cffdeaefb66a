package app.data.user

import app.ka.api.KaApiService
import app.net.client2.NetClient

/**
 * Callers receive the raw entity, because no getResult wrapping is applied here.
 */
suspend fun GeneralProfitConfigFetchCoroutine(): GeneralProfitConfigEntity {
    return NetClient.createService(KaApiService::class.java).isGeneralProfitConfig()
}
