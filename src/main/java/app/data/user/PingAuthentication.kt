/*
 * Sends an authentication ping through KaApiService inside getResult; the caller gets no payload,
 * just the Result<Unit>.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result

suspend fun pingAuthentication() : Result<Unit>{
    return getResult{
        NetClient.instance.getService(
            KaApiService::class.java
        ).pingAuthentication()
    }

}
