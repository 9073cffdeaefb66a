/*
 * Forwards data-analysis queries to DataAnalyseRepository, passing the time argument through
 * unchanged and returning each LiveData result as it comes.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.data.user.DataAnalyseRepository

import com.qualador.jdx.jdx_common.resp.AllAnalyseResp
import com.qualador.jdx.jdx_common.resp.InventoryAnalyseResp
import com.qualador.jdx.jdx_common.resp.SaleAnalyseResp
import com.qualador.jdx.jdx_httpcore.Result

//数据分析
class AnalyseViewModel : ViewModel() {
    /**
     * Resolved on the first request rather than at construction.
     */
    private val service by lazy {
        DataAnalyseRepository.get()
    }

    //全部数量，总质押押金，总利润额
    fun getAllAnalyse(time: Int): LiveData<Result<AllAnalyseResp>> {
        return service.getAllAnalyse(time)
    }

    //在售设备数量，在售金额
    fun getInventoryAnalyse(time: Int): LiveData<Result<InventoryAnalyseResp>> =
        service.getInventoryAnalyse(time)

    //已出售设备数量，已售金额
    fun getSaleAnalyse(time: Int): LiveData<Result<SaleAnalyseResp>> =
        service.getSaleAnalyse(time)

    //置顶海报
    fun trackAction(action: String): LiveData<Result<Unit>> {
        // Passes action unchanged to userShareAction; the result carries Unit, not data.
        return service.userShareAction(action)
    }
}
