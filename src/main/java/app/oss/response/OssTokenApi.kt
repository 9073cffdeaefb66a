/*
 * Declares the Retrofit calls for the upload-token endpoint, each sending the caller's client
 * identifier as the client query parameter; the coroutine variant wraps the body in Response and
 * BaseResponse, while the RxJava variant emits the parsed NAliYunOSSTokenResp.
 */
package app.oss.response

import com.qualador.opt.net.net.BaseResponse
import com.qualador.opt.net.oss.NAliYunOSSTokenResp
import com.qualador.opt.net.oss.OssTokenResp
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface OssTokenApi {

    /**
     * This uses the same endpoint as the Observable variant below.
     */
    @GET("static-resource/static/appUploadToken")
    suspend fun getOssToken(@Query("client") client: String): Response<BaseResponse<OssTokenResp>>

    @GET("static-resource/static/appUploadToken")
    fun getOssTokenObservable(@Query("client") client: String): Observable<NAliYunOSSTokenResp>
}
