/*
 * Calls getHomePageData on a KaApiService obtained from NetClient.createService and returns the
 * raw Retrofit Response, which HomePageChannelListCoroutine wraps into a Result.
 */
package app.data.user

import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.resp.HomePageDataResult
import com.qualador.opt.net.models.BaseModel
import retrofit2.Response

suspend fun HomePageChannelListFetchCoroutine(): Response<BaseModel<HomePageDataResult>> {
    return NetClient.createService(KaApiService::class.java).getHomePageData()
}
