/*
 * Fetches the box list from KaApiService through getResult.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

suspend fun boxListCoroutine() = getResult {
    NetClient.instance.getService(KaApiService::class.java)
        .getBoxList()
}
