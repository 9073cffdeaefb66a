/*
 * Calls getKaIndex on a KaApiService from NetClient and returns the raw Retrofit Response, which
 * AtIndexCoroutine wraps.
 */
package app.data.user

import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.opt.net.models.BaseModel
import retrofit2.Response

suspend fun AtIndexFetchCoroutine(): Response<BaseModel<Any>> {
    return NetClient.createService(KaApiService::class.java).getKaIndex()
}
