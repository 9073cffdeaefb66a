/*
 * Declares a single POST that sends a RedPacketReq as the JSON body and returns the
 * RedPacketInfoResp inside BaseModel, wrapped in Response.
 */
package app.inspection.api

import com.qualador.jdx.phone_check.req.RedPacketReq
import com.qualador.jdx.phone_check.resp_model.RedPacketInfoResp
import com.qualador.opt.net.models.BaseModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface RewardApi {

    @POST("jdx-qa-service/app/inspection/reward/getRewardInfo")
    suspend fun getRewardInfo(@Body req: RedPacketReq): Response<BaseModel<RedPacketInfoResp>>
}
