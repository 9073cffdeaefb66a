/*
 * Passes three recycle profit-rate queries through to a lazily obtained
 * RecycleProfitRateRepository and returns its LiveData unchanged.
 */
package f.c.d.e.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.machine.repo.RecycleProfitRateRepository
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.model.RecycleProfitRateMethodReqParams
import com.qualador.jdx.machineman.resp.RecycleProfitRateMethod
import java.util.ArrayList

class RecycleProfitRateViewModel : ViewModel() {
    private val repository: RecycleProfitRateRepository by lazy {
        RecycleProfitRateRepository.get()
    }

    /**
     * The Boolean result comes straight from the repository's profit-setting check.
     */
    fun checkProfitRate(params: RecycleProfitRateMethodReqParams): LiveData<Result<Boolean>> {
        return repository.getConfigProfitSet(params)
    }

    fun getRecycleProfitRateMethods(): LiveData<Result<List<RecycleProfitRateMethod>>> {
        return repository.getQueryInService()
    }

    /**
     * The type value is forwarded unchanged, and the result is typed as ArrayList rather than
     * List.
     */
    fun getRecycleProfitRateMethodsByType(type: Int): LiveData<Result<ArrayList<RecycleProfitRateMethod>>> {
        return repository.getQuerySwitchover(type)
    }
}
