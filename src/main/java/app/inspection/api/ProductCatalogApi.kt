/*
 * Declares catalog lookups for products, categories and brands, all sent as POSTs. The product and
 * brand calls take a free-form map that the converter writes as a JSON object body.
 */
package app.inspection.api

import com.qualador.jdx.phone_check.resp_model.BrandRespModel
import com.qualador.jdx.phone_check.resp_model.CategoryRespModel
import com.qualador.jdx.phone_check.resp_model.ProductRespModel
import com.qualador.opt.net.models.BaseModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ProductCatalogApi {

    @POST("jdx-qa-service/app/jdx-foundation/product")
    suspend fun fetchProducts(
        @Body map: Map<@JvmSuppressWildcards String, @JvmSuppressWildcards Any?>,
    ): Response<BaseModel<List<ProductRespModel>>>

    @POST("jdx-qa-service/app/jdx-foundation/category")
    suspend fun fetchCategories(): Response<BaseModel<List<CategoryRespModel>>>

    @POST("jdx-qa-service/app/jdx-foundation/brand")
    suspend fun fetchBrands(
        @Body map: Map<@JvmSuppressWildcards String, @JvmSuppressWildcards Any?>,
    ): Response<BaseModel<List<BrandRespModel>>>
}
