/*
 * Posts any Gson JsonElement to a URL chosen per call and decodes the reply into BaseModel with an
 * untyped payload.
 */
package app.inspection.api

import com.qualador.opt.net.models.BaseModel
import com.google.gson.JsonElement

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface UrlPostApi {

    @POST
    suspend fun postToUrl(
        @Url url: String,
        @Body req: JsonElement,
    ): Response<BaseModel<Any>>
}
