/*
 * Calls getChannelStat on a KaApiService obtained from NetClient.createService and returns the raw
 * Retrofit Response, which ChannelStatCoroutine wraps into a Result.
 */
package app.data.user

import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.resp.HomePageChannelVo
import com.qualador.opt.net.models.BaseModel
import retrofit2.Response

suspend fun ChannelStatFetchCoroutine(): Response<BaseModel<HomePageChannelVo>> {
    return NetClient.createService(KaApiService::class.java).getChannelStat()
}
