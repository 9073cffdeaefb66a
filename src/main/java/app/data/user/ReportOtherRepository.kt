/*
 * Wraps three RecycleOrderService calls: cancel reasons, a status change and a price breakdown.
 * Each returns network-only LiveData of a Result. Every method gets its service from NetClient on
 * each call, and the class keeps no state of its own.
 */
package app.data.user

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.ka.api.RecycleOrderService
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.resp.ReportApiModel
import com.qualador.jdx.jdx_httpcore.Result

class ReportOtherRepository private constructor() {
    companion object : SafeLazy<ReportOtherRepository>(::ReportOtherRepository)

    fun cancelOrderReason(): LiveData<Result<List<ReportApiModel.RecycleOrderCancelReason>>> =
        networkOnlyLiveData {
            getResult {
                NetClient.instance.getService(RecycleOrderService::class.java).getCancelReasons()
            }
        }

    /**
     * reasonId may be null and is passed through as given. status, confirm and orderNo go to
     * updateOrderStatus in the same order.
     */
    fun recycleOrderMoveState(
        status: Int,
        confirm: Boolean,
        orderNo: String,
        reasonId: Int?
    ): LiveData<Result<Any>> = networkOnlyLiveData {
        getResult {
            NetClient.instance.getService(RecycleOrderService::class.java)
                .updateOrderStatus(status, confirm, orderNo, reasonId)
        }
    }

    /**
     * orderNo is forwarded unchanged to getOrderPrices.
     */
    fun getReportPriceDetail(orderNo: String): LiveData<Result<ReportApiModel.RecycleOrderPriceVO>> =
        networkOnlyLiveData {
            getResult {
                NetClient.instance.getService(RecycleOrderService::class.java).getOrderPrices(orderNo)
            }
        }
}
