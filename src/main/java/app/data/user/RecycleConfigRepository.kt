/*
 * Reads and saves a RecycleConfigVO through RecycleConfigService, wrapping each call in getResult
 * inside networkOnlyLiveData so that callers observe a LiveData of Result.
 */
package app.data.user

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.ka.api.RecycleConfigService
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.resp.RecycleConfigVO
import com.qualador.jdx.jdx_httpcore.Result

class RecycleConfigRepository private constructor() {

    /**
     * channelId is nullable and passed as is, so a null id reaches the service call unchanged.
     */
    fun getRecycleConfig(channelId: Int?): LiveData<Result<RecycleConfigVO>> {
        return networkOnlyLiveData {
            getResult {
                NetClient.getService(RecycleConfigService::class.java).getRecycleConfig(channelId)
            }
        }
    }

    /**
     * The save result is typed Any, so observers get no specific response shape from this method.
     */
    fun saveRecycleConfig(req: RecycleConfigVO): LiveData<Result<Any>> {
        return networkOnlyLiveData {
            getResult {
                NetClient.getService(RecycleConfigService::class.java).saveRecycleConfig(req)
            }
        }
    }

    companion object : SafeLazy<RecycleConfigRepository>(::RecycleConfigRepository)
}
