/*
 * Declares the two filter-option lookups for the report list, plus a delete call.
 */
package app.inspection.api

import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel
import com.qualador.opt.net.models.BaseModel

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ReportFilterApi {

    @GET("jdx-qa-service/app/inspection/report/list/filtrate/time")
    suspend fun fetchTimeFilters(): Response<BaseModel<List<CommonFilterSelectableModel>>>

    /**
     * Deletion is sent as a GET with the report number in the query string. It has no body, and
     * its Boolean result comes from the envelope.
     */
    @GET("jdx-qa-service/app/inspection/report/delete")
    suspend fun deleteReport(@Query("reportNo") reportNo: String): Response<BaseModel<Boolean>>

    @GET("jdx-qa-service/app/inspection/report/list/filtrate/state")
    suspend fun fetchStateFilters(): Response<BaseModel<List<CommonFilterSelectableModel>>>

}
