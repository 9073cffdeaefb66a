/*
 * Wraps two order calls on KaOrderApi as LiveData Results, following the same networkOnlyLiveData
 * and getResult pattern, with instances obtained only through the companion.
 */
package app.inspection.data

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.inspection.api.KaOrderApi
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result

class KaQaRepository private constructor() {
    companion object : SafeLazy<KaQaRepository>(::KaQaRepository)

    /**
     * imei and sn are nullable and passed straight to bindOrder, so either may be absent; the
     * Result carries a String.
     */
    fun createRecycleOrder(reportNo: String, imei: String?, sn: String?): LiveData<Result<String>> {
        return networkOnlyLiveData {
            getResult {
                NetClient.instance.createService(KaOrderApi::class.java).bindOrder(reportNo, imei, sn)
            }
        }
    }

    fun recycleOrderMoveState(
        status: Int,
        confirm: Boolean,
        orderNo: String,
        reasonId: Int?
    ): LiveData<Result<Any>> {
        return networkOnlyLiveData {
            getResult {
                // reasonId may be null and is forwarded unchanged.
                NetClient.instance.createService(KaOrderApi::class.java).updateOrderStatus(status, confirm, orderNo, reasonId)
            }
        }
    }
}
