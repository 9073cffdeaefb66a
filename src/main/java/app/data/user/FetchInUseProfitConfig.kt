package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.jdx_common.resp.RecycleProfitConfigVO

/**
 * Fetches the in-use profit config through getResult and returns its output as a
 * Result<RecycleProfitConfigVO>.
 */
suspend fun fetchInUseProfitConfig() : Result<RecycleProfitConfigVO>{
    // Must be called from a coroutine. The request runs inside the lambda handed to getResult.
    return getResult{
        NetClient.instance.getService(KaApiService::class.java).getInUseProfitConfig()
    }

}
