/*
 * Requests an SMS code through SmsApi and hands the reply back as LiveData of a Result.
 */
package app.login.data

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result

class LoginRepository private constructor() {

    /**
     * With the constructor private, instances come only through this companion's get().
     */
    companion object : SafeLazy<LoginRepository>(::LoginRepository)

    fun doGetSmsCode(map: Map<String, Any>):LiveData<Result<Boolean>> {
        return networkOnlyLiveData {
            val result = getResult{
                NetClient.get(SmsApi::class.java).sendSmsCode(map)
            }
            return@networkOnlyLiveData result
        }
    }
}
