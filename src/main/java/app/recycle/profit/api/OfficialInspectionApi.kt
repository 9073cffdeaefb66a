package app.recycle.profit.api

import com.qualador.jdx.machineman.model.OfficialInspectionReq
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 官检接口
 */
interface OfficialInspectionApi {
    /**提交官检*/
    @POST("jdx-qa-service/app/inspection-app/official-inspection")
    suspend fun submitOfficialInspection(@Body req: OfficialInspectionReq): Response<ResponseBody>
}
