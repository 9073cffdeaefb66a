/*
 * Each public method returns a LiveData of Result for one StatisticsService endpoint. All four
 * build it the same way: a block passed to networkOnlyLiveData runs getResult around a service
 * obtained from NetClient. The time or action argument is forwarded unchanged, and the repository
 * keeps no state between calls.
 */
package app.data.user

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.ka.api.StatisticsService
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.resp.AllAnalyseResp
import com.qualador.jdx.jdx_common.resp.InventoryAnalyseResp
import com.qualador.jdx.jdx_common.resp.SaleAnalyseResp
import com.qualador.jdx.jdx_httpcore.Result

/**
 * 数据统计相关
 */
class DataAnalyseRepository private constructor() {

    /**
     * 累计分析
     */
    fun getAllAnalyse(time: Int): LiveData<Result<AllAnalyseResp>> {
        // The StatisticsService is fetched inside the block on every call rather than stored in a
        // field.
        return networkOnlyLiveData {
            getResult { NetClient.getService(StatisticsService::class.java).getAllAnalyse(time) }
        }
    }

    /**
     * 库存分析
     */
    fun getInventoryAnalyse(time: Int): LiveData<Result<InventoryAnalyseResp>> {
        return networkOnlyLiveData {
            getResult { NetClient.getService(StatisticsService::class.java).getInventoryAnalyse(time) }
        }
    }

    /**
     * 销售分析
     */
    fun getSaleAnalyse(time: Int): LiveData<Result<SaleAnalyseResp>> {
        return networkOnlyLiveData {
            getResult { NetClient.getService(StatisticsService::class.java).getSaleAnalyse(time) }
        }
    }

    /**
     * 用户分享行为上报
     */
    fun userShareAction(action: String): LiveData<Result<Unit>> {
        return networkOnlyLiveData {
            // The share action string goes to getUserActionAnalyse, and the Result is typed Unit,
            // so callers get only the outcome and no payload.
            getResult { NetClient.getService(StatisticsService::class.java).getUserActionAnalyse(action) }
        }
    }

    /**
     * The constructor is private, so instances come only from this SafeLazy companion, which is
     * given the constructor reference.
     */
    companion object : SafeLazy<DataAnalyseRepository>(::DataAnalyseRepository)
}
