package app.ka.api

import com.qualador.jdx.jdx_common.resp.OcrImeiOrSnVo
import com.qualador.opt.net.models.BaseModel
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * IMEI / SN 图片识别接口
 */
interface ImeiOcrService {

    /** 上传图片识别 IMEI 或 SN */
    @Multipart
    @POST("jdx-qa-service/app/inspection/report/scan/imei/v3")
    suspend fun scanImei(@Part file: MultipartBody.Part): Response<BaseModel<OcrImeiOrSnVo>>
}
