/*
 * Logs in by captcha, passing the caller's params map unchanged through getResult.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

suspend fun userLoginCoroutine(
    params: Map<String, Any>
) = getResult {
    NetClient.instance.getService(KaApiService::class.java)
        .loginByCaptcha(params)
}
