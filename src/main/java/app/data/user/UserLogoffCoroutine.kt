/*
 * Sends the deleteAccount request through getResult, and no other logout step runs here.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

suspend fun userLogoffCoroutine() = getResult {
    NetClient.instance.getService(KaApiService::class.java)
        .deleteAccount()

}
