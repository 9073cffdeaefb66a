package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.req.KaDeleteStoreReq

/**
 * Deletes the store with the given id; the password travels in the request body alongside the id.
 * The call runs through getResult, like the other calls here.
 */
suspend fun deleteStoreCoroutine(
    storeId: Int, password: String
) = getResult {
    NetClient.instance.getService(KaApiService::class.java).deleteShop(
        req = KaDeleteStoreReq(
            merchantId = storeId, shopNo = password
        )
    )
}
