/*
 * Requests the Wx share configuration for a score as a LiveData of Result, through the
 * network-only wrapper and getResult. Instances come only from the companion's factory.
 */
package app.data.user

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.ka.api.WxShareService
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.resp.WXShareRespModel
import com.qualador.jdx.jdx_httpcore.Result

class ShareRepository private constructor() {

    fun getWxAppIdAndAppSecret(score: String): LiveData<Result<WXShareRespModel>> {
        return networkOnlyLiveData {
            getResult {
                // A new service is created from NetClient on every call.
                val cs = NetClient.instance.createService(WxShareService::class.java)
                return@getResult cs.getWxShareConfig(score)
            }
        }
    }

    companion object : SafeLazy<ShareRepository>({ ShareRepository() })
}
