/*
 * Fetches a list of strings from RateLimitService and returns it as LiveData holding a Result.
 */
package app.data.user

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.ka.api.RateLimitService
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result

class RateLimitRepository private constructor() {

    /**
     * The private constructor reference goes only to SafeLazy, so instances come from the
     * companion.
     */
    companion object : SafeLazy<RateLimitRepository>(::RateLimitRepository)

    fun loadRateLimitUrls(): LiveData<Result<List<String>>> = networkOnlyLiveData {
        getResult {
            NetClient.instance.getService(RateLimitService::class.java).getRateLimits()
        }
    }
}
