/*
 * Saves and loads the recycle configuration as a RecycleConfigVO, the same type going out on save
 * and coming back on load.
 */
package app.ka.api

import com.qualador.jdx.jdx_common.resp.RecycleConfigVO
import com.qualador.opt.net.models.BaseModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * When channelId is null, Retrofit leaves the channelId parameter off the query string entirely.
 */
interface RecycleConfigService {

    /** 保存回收配置 */
    @POST("jdx-qa-service/app/ka/v2/saveRecycleConfig")
    suspend fun saveRecycleConfig(@Body req: RecycleConfigVO): Response<BaseModel<Any>>

    /** 获取回收配置 */
    @GET("jdx-qa-service/app/ka/v2/getRecycleConfig")
    suspend fun getRecycleConfig(
        @Query("channelId") channelId: Int?
    ): Response<BaseModel<RecycleConfigVO>>
}
