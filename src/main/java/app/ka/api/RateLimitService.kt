/*
 * Fetches a list of rate-limit strings from the gatekeeper path.
 */
package app.ka.api

import com.qualador.opt.net.models.BaseModel
import retrofit2.Response
import retrofit2.http.POST

interface RateLimitService {

    /**
     * Sent as a POST with no body parameter.
     */
    @POST("gatekeeper/rate-limit/list")
    suspend fun getRateLimits(): Response<BaseModel<List<String>>>
}
