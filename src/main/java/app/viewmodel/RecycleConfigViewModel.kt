/*
 * Reads and saves a channel's recycle configuration through RecycleConfigRepository, returning
 * LiveData results.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.data.user.RecycleConfigRepository

import com.qualador.jdx.jdx_common.resp.RecycleConfigVO
import com.qualador.jdx.jdx_httpcore.Result

class RecycleConfigViewModel : ViewModel() {
    private val service by lazy {
        RecycleConfigRepository.get()
    }


    //获取渠道配置
    fun getRecycleConfig(channelId: Int?): LiveData<Result<RecycleConfigVO>> {
        // channelId may be null and is forwarded as it is.
        return service.getRecycleConfig(channelId)
    }

    //保存渠道配置
    fun saveRecycleConfig(req: RecycleConfigVO): LiveData<Result<Any>> {
        // Saves the same RecycleConfigVO type that the read returns.
        return service.saveRecycleConfig(req)
    }
}
