/*
 * Wraps three RecycleProfitApi calls: saving a profit configuration, querying the in-service rate
 * methods and querying the switchover rate methods by type. Each method fetches the service from
 * NetClient on every call and wraps it in getResult inside networkOnlyLiveData, so no state is
 * kept between calls.
 */
package app.machine.repo

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.lazy.SafeLazy
import app.net.client2.NetClient
import app.recycle.profit.api.RecycleProfitApi
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.model.RecycleProfitRateMethodReqParams
import com.qualador.jdx.machineman.resp.RecycleProfitRateMethod
import java.util.ArrayList

class RecycleProfitRateRepository {

    /**
     * Despite its name, this writes rather than reads: it sends params to saveProfitConfig and
     * yields a Boolean result.
     */
    fun getConfigProfitSet(params: RecycleProfitRateMethodReqParams):LiveData<Result<Boolean>>{
        return networkOnlyLiveData {
            getResult {
                NetClient.instance.getService(RecycleProfitApi::class.java).saveProfitConfig(params)
            }
        }
    }

    fun getQueryInService(): LiveData<Result<List<RecycleProfitRateMethod>>> {
        return networkOnlyLiveData {
            getResult {
                NetClient.instance.getService(RecycleProfitApi::class.java).queryInServiceProfit()
            }
        }
    }
    /**
     * type is passed to querySwitchoverProfit unchanged, and the result type is ArrayList rather
     * than List.
     */
    fun getQuerySwitchover(type:Int): LiveData<Result<ArrayList<RecycleProfitRateMethod>>> {
        return networkOnlyLiveData {
            getResult {
                NetClient.instance.getService(RecycleProfitApi::class.java).querySwitchoverProfit(type)
            }
        }
    }

    /**
     * Unlike InspectionRepository, the constructor here is public, so other instances can be
     * created besides this shared one.
     */
    companion object : SafeLazy<RecycleProfitRateRepository>({
        RecycleProfitRateRepository()
    })
}
