/*
 * Exposes channel and channel-account saves, deletes and the channel list to the UI by forwarding
 * each call to a shared ChannelRepository, returning the repository's LiveData Result as is.
 */
package app.channel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.qualador.jdx.jdx_common.req.BaseIdNameReqParams
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.model.ChannelAccountVo
import com.qualador.jdx.machineman.model.ChannelVo

import java.util.ArrayList

class ChannelViewModel : ViewModel() {

    /**
     * The repository comes from get() on first use and is kept for the life of this ViewModel;
     * Kotlin's default lazy makes that first access synchronized.
     */
    private val apiLazy = lazy {
        ChannelRepository.get()
    }

    fun saveChannelAccount(params: ChannelAccountVo): LiveData<Result<Boolean>> = this.getService().addAccount(params)

    fun deleteChannelAccount(params: BaseIdNameReqParams): LiveData<Result<Boolean>> = this.getService().deleteAccount(params)

    /**
     * 删除渠道
     */
    fun deleteChannel(id: BaseIdNameReqParams): LiveData<Result<Boolean>> = this.getService().deleteChannel(id)

    /**
     * 保存渠道
     */
    fun saveChannel(id: BaseIdNameReqParams): LiveData<Result<Boolean>> = this.getService().addChannel(id)

    /**
     * 获取渠道列表
     */
    fun loadChannelList(): LiveData<Result<ArrayList<ChannelVo>>> = this.getService().getChannelList()

    /**
     * Every public method goes through here, so whichever is called first triggers the creation.
     */
    private fun getService(): ChannelRepository = this.apiLazy.value

}
