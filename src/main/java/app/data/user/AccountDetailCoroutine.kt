/*
 * Requests the account detail from KaApiService, wrapping the call in getResult.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

suspend fun accountDetailCoroutine() = getResult {
    NetClient.instance.getService(KaApiService::class.java)
        .getAccountDetail()

}
