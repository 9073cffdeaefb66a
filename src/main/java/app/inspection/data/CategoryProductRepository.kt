/*
 * Fetches the product catalogue over the network: categories, the brands in a category, and
 * products filtered by category, brand and keyword. Each method asks NetClient for a
 * ProductCatalogApi service, makes its call inside getResult, and returns the LiveData built by
 * networkOnlyLiveData. One shared instance is reached through the SafeLazy companion.
 */
package app.inspection.data

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.inspection.api.ProductCatalogApi
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.resp_model.ProductRespModel

class CategoryProductRepository private constructor() {

  /**
   * The category id is sent as a one-entry map under the key categoryId.
   */
  fun fetchBrands(categoryId: Int) = networkOnlyLiveData {
    getResult {
      val productCatalogApi = NetClient.createService(ProductCatalogApi::class.java)
      productCatalogApi.fetchBrands(hashMapOf("categoryId" to categoryId))
    }
  }

  fun fetchCategories() = networkOnlyLiveData {
    getResult {
      val productCatalogApi = NetClient.createService(ProductCatalogApi::class.java)
      productCatalogApi.fetchCategories()
    }
  }

  /**
   * Null arguments still go into the map, e.g. fetchProducts(3, null) sends categoryId=3,
   * brandId=null, keyword=null.
   */
  fun fetchProducts(categoryId: Int?, brandId: Int?, keyword: String? = null): LiveData<Result<List<ProductRespModel>>> = networkOnlyLiveData {
    getResult {
      val productCatalogApi = NetClient.createService(ProductCatalogApi::class.java)
      productCatalogApi.fetchProducts(hashMapOf("categoryId" to categoryId, "brandId" to brandId, "keyword" to keyword))
    }
  }

  // Lazily created shared instance
  companion object : SafeLazy<CategoryProductRepository>(::CategoryProductRepository)
}
