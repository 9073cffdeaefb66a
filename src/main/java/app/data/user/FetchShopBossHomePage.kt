package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.jdx_common.resp.HomePageChannelVo

/**
 * Loads the shop boss home page through getResult, returning its Result<HomePageChannelVo>.
 */
suspend fun fetchShopBossHomePage() : Result<HomePageChannelVo>{
    // The service is fetched from NetClient on each call, so no instance is held between calls.
    return getResult{
        NetClient.instance.getService(KaApiService::class.java).getShopBossHomePage()
    }

}
