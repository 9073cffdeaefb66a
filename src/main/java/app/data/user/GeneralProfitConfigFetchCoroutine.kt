/*
 * Calls isGeneralProfitConfig on a KaApiService from NetClient and returns the raw Retrofit
 * Response with a Boolean model, with no getResult wrapping.
 */
package app.data.user

import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.opt.net.models.BaseModel
import retrofit2.Response

suspend fun GeneralProfitConfigFetchCoroutine(): Response<BaseModel<Boolean>> {
    return NetClient.createService(KaApiService::class.java).isGeneralProfitConfig()
}
