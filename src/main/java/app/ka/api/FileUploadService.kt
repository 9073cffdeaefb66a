/*
 * Declares two file endpoints: a multipart avatar upload that returns a String payload, and a
 * request for OSS upload credentials selected by a client query value.
 */
package app.ka.api

import com.qualador.jdx.jdx_common.resp.AliYunOssRespModel
import com.qualador.opt.net.models.BaseModel
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * uploadAvatar needs a MultipartBody.Part built by the caller, and Retrofit sends it as one part
 * of a multipart/form-data body.
 */
interface FileUploadService {

    /** 上传头像 */
    @Multipart
    @POST("jdx-qa-service/app/file/uploadAvatar")
    suspend fun uploadAvatar(@Part file: MultipartBody.Part): Response<BaseModel<String>>

    /** 获取 OSS 上传凭证 */
    @GET("jdx-order-service/app/static/appUploadToken")
    suspend fun getUploadToken(
        @Query("client") client: String
    ): Response<BaseModel<AliYunOssRespModel>>
}
