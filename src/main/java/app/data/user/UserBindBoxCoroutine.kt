/*
 * Binds a box through getBindingBox inside getResult.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

suspend fun userBindBoxCoroutine(
    boxCode: String,
    userId: String
) = getResult {
    // boxCode is sent as boxVersion, and userId is sent as deviceId.
    NetClient.instance.getService(KaApiService::class.java)
        .getBindingBox(
            boxVersion = boxCode,
            deviceId = userId
        )
}
