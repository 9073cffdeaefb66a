package app.data.user

import app.ka.api.KaApiService
import app.net.client2.NetClient

/**
 * This returns the raw entity; AtIndexCoroutine adds the ApiResponse wrapping.
 */
suspend fun AtIndexFetchCoroutine(): StoreHomeEntity {
    return NetClient.createService(KaApiService::class.java).getKaIndex()
}
