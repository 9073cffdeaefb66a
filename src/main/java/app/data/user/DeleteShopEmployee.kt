/*
 * Asks KaApiService to delete the shop employee with the given id, returning the Result that
 * getResult produces.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result

suspend fun DeleteShopEmployee(id:String): Result<Any> {
    return getResult{
        NetClient.instance.getService(KaApiService::class.java).deleteShopEmployee(id)
    }
}
