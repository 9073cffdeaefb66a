/*
 * Retrofit endpoint that posts the given map as the body of a captcha-message request.
 */
package app.login.data

import com.qualador.opt.net.models.BaseModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SmsApi {
    @POST("jdx-account-service/app/authentication/send/captcha-message")
    suspend fun sendSmsCode(@Body map: @JvmSuppressWildcards Map<String, Any>): Response<BaseModel<Boolean>>

}
