package app.channel

import com.qualador.jdx.jdx_common.req.BaseIdNameReqParams
import com.qualador.jdx.machineman.model.ChannelAccountVo
import com.qualador.jdx.machineman.model.ChannelVo
import com.qualador.opt.net.models.BaseModel

import java.util.ArrayList

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 功能：渠道接口
 */
interface ChannelApi {
    /**
     * 获取渠道管理列表
     */
    @GET("jdx-qa-service/app/ka/channel/selectChannelList")
    suspend fun fetchChannelList(): Response<BaseModel<ArrayList<ChannelVo>>>

    /**
     * 保存或者更新渠道账号
     */
    @POST("jdx-qa-service/app/ka/channel/account/addOrUpdate")
    suspend fun saveChannelAccount(@Body params: ChannelAccountVo): Response<BaseModel<Boolean>>

    /**
     * 删除渠道
     */
    @POST("jdx-qa-service/app/ka/channel/delete")
    suspend fun deleteChannel(
        @Body params: BaseIdNameReqParams
    ): Response<BaseModel<Boolean>>

    /**
     * 添加或更新渠道
     */
    @POST("jdx-qa-service/app/ka/channel/addOrUpdate")
    suspend fun saveChannel(
        @Body params: BaseIdNameReqParams
    ): Response<BaseModel<Boolean>>


    /**
     * 删除渠道账号
     */
    @POST("jdx-qa-service/app/ka/channel/account/delete")
    suspend fun deleteChannelAccount(@Body params: BaseIdNameReqParams): Response<BaseModel<Boolean>>

}
