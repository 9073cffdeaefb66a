package app.data.user

import app.ka.api.KaApiService
import app.net.client2.NetClient

/**
 * This returns the raw holder unwrapped; getResult is applied in StoreEmployeeListCoroutine.
 */
suspend fun StoreEmployeeListFetchCoroutine(): StoreEmployeeHolder {
    return NetClient.createService(KaApiService::class.java).getShopEmployeeList()
}
