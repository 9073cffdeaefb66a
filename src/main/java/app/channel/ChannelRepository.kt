/*
 * Wraps five channel and channel-account requests on ChannelApi. Each returns a LiveData of
 * Result, built by passing a getResult call to networkOnlyLiveData, and the class itself holds no
 * state.
 */
package app.channel

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.req.BaseIdNameReqParams
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.model.ChannelAccountVo
import com.qualador.jdx.machineman.model.ChannelVo
import java.util.ArrayList

class ChannelRepository {

    /**
     * The ChannelApi client is looked up through NetClient.get inside the lambda each time, not
     * stored in a field.
     */
    fun getChannelList(): LiveData<Result<ArrayList<ChannelVo>>> = networkOnlyLiveData(networkOnly = {
        getResult { NetClient.get(ChannelApi::class.java).fetchChannelList() }
    })

    fun addChannel(params: BaseIdNameReqParams): LiveData<Result<Boolean>> = networkOnlyLiveData(networkOnly = {
        getResult { NetClient.get(ChannelApi::class.java).saveChannel(params) }
    })

    /**
     * Channel saves and deletes take the same BaseIdNameReqParams type, and the id parameter is
     * passed through unchanged.
     */
    fun deleteChannel(id: BaseIdNameReqParams): LiveData<Result<Boolean>> = networkOnlyLiveData(networkOnly = {
        getResult { NetClient.get(ChannelApi::class.java).deleteChannel(id) }
    })

    fun addAccount(params: ChannelAccountVo): LiveData<Result<Boolean>> = networkOnlyLiveData(networkOnly = {
        getResult { NetClient.get(ChannelApi::class.java).saveChannelAccount(params) }
    })

    fun deleteAccount(id: BaseIdNameReqParams): LiveData<Result<Boolean>> = networkOnlyLiveData(networkOnly = {
        getResult { NetClient.get(ChannelApi::class.java).deleteChannelAccount(id) }
    })

    /**
     * The companion extends SafeLazy, handing it the no-argument constructor reference.
     */
    companion object : SafeLazy<ChannelRepository>(::ChannelRepository)
}
