package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result

/**
 * Returns whatever getResult yields for the general profit config request, as a Result<Boolean>.
 */
suspend fun fetchIsGeneralProfitConfig() : Result<Boolean>{
    // The service is looked up through NetClient on every call; nothing here keeps it.
    return getResult{
        NetClient.instance.getService(KaApiService::class.java).isGeneralProfitConfig()
    }
}
