/*
 * Lets UI code request an SMS code by forwarding the request map to the shared LoginRepository.
 */
package app.login.data

import androidx.lifecycle.LiveData
import com.qualador.jdx.jdx_httpcore.Result
import androidx.lifecycle.ViewModel

class LoginViewModel : ViewModel() {

    private val repository by lazy { LoginRepository.get() }

    fun requestSmsCode(map: Map<String, Any>): LiveData<Result<Boolean>> {
        return repository.doGetSmsCode(map)
    }
}
