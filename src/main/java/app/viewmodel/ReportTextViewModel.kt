/*
 * Exposes the rate-limited URL list from a shared repository instance; the items getter requests
 * it again on every read.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.qualador.jdx.jdx_httpcore.Result
import app.data.user.RateLimitRepository

class ReportTextViewModel : ViewModel() {

    private val repository by lazy {
        RateLimitRepository.getInstance()
    }

    /**
     * 限流url列表
     */
    val items: LiveData<Result<List<String>>> get() = repository.loadRateLimitUrls()
}
