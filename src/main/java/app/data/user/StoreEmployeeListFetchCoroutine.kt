/*
 * Calls getShopEmployeeList on a KaApiService from NetClient.createService and returns the raw
 * Retrofit Response holding an ArrayList of KaStoreEmployeeListResp, which
 * StoreEmployeeListCoroutine wraps.
 */
package app.data.user

import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.resp.KaStoreEmployeeListResp
import com.qualador.opt.net.models.BaseModel
import retrofit2.Response

suspend fun StoreEmployeeListFetchCoroutine(): Response<BaseModel<ArrayList<KaStoreEmployeeListResp>>> {
    return NetClient.createService(KaApiService::class.java).getShopEmployeeList()
}
