/*
 * Passes the ChooseCastingReq unchanged to KaApiService.chooseCasting inside getResult, so the
 * caller receives a Result carrying a LoginRespModel rather than a raw Retrofit Response.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.req.ChooseCastingReq
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.jdx_common.resp.LoginRespModel

suspend fun ChooseCastingCoroutine(req: ChooseCastingReq): Result<LoginRespModel> {
    return getResult {
        NetClient.createService(KaApiService::class.java).chooseCasting(req)
    }
}
