package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.req.KaDeleteStoreReq

/**
 * Deletes the store with the given shop number; the merchant id travels in the request body
 * alongside it. The call runs through getResult, like the other calls here.
 */
suspend fun deleteStoreCoroutine(
    merchantId: Int, shopNo: String
) = getResult {
    NetClient.instance.getService(KaApiService::class.java).deleteShop(
        req = KaDeleteStoreReq(
            merchantId = merchantId, shopNo = shopNo
        )
    )
}
