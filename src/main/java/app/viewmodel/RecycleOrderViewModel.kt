package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.qualador.jdx.jdx_common.resp.ReportApiModel
import com.qualador.jdx.jdx_httpcore.Result
import app.data.user.ReportOtherRepository

class RecycleOrderViewModel : ViewModel() {

    /**
     * Resolved lazily, so the shared repository instance is fetched only when a reason list or
     * price is first requested.
     */
    private val repository by lazy {
        ReportOtherRepository.getInstance()
    }

    /**
     * 回收订单取消原因列表
     */
    val cancelReasons: LiveData<Result<List<ReportApiModel.RecycleOrderCancelReason>>>
        get() = repository.cancelOrderReason()

    /**
     * 已回收订单价格详情
     * @param orderNo 订单号
     */
    fun getPriceByOrderNo(orderNo: String): LiveData<Result<ReportApiModel.RecycleOrderPriceVO>> {
        return repository.getReportPriceDetail(orderNo)
    }

    /**
     * 提交订单 是否 取消动作
     * @param status 当前订单状态
     * @param confirm 是否取消
     * @param orderNo 订单编号
     * @param reasonId 取消原因
     */
    fun submitOrderStatus(
        status: Int, confirm: Boolean, orderNo: String, reasonId: Int?
    ): LiveData<Result<Any>> {
        // reasonId may be null and is forwarded unchanged.
        return repository.recycleOrderMoveState(
            status = status,
            confirm = confirm,
            orderNo = orderNo,
            reasonId = reasonId
        )
    }
}
