/*
 * Serves category, brand and product lists to the screen. Each method hands its arguments straight
 * to the shared CategoryProductRepository and returns the LiveData of Result that the repository
 * builds.
 */
package app.phonecheck.reportdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.inspection.data.CategoryProductRepository
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.resp_model.BrandRespModel
import com.qualador.jdx.phone_check.resp_model.CategoryRespModel
import com.qualador.jdx.phone_check.resp_model.ProductRespModel

/**
 * Holds no state of its own besides the repository. In getProducts, any of the three filters left
 * at its null default is passed on to the repository as null.
 */
class BrandViewModel : ViewModel() {

    /**
     * Lazy, so the singleton is looked up only on the first fetch call.
     */
    private val repository: CategoryProductRepository by lazy {
        CategoryProductRepository.getInstance()
    }

    /**
     * description：获取品牌列表
     */
    fun getBrands(categoryId: Int): LiveData<Result<List<BrandRespModel>>> =
        repository.fetchBrands(categoryId)

    /**
     * description：获取品类列表
     */
    fun getCategories(): LiveData<Result<List<CategoryRespModel>>> =
        repository.fetchCategories()

    /**
     * description：获取产品列表
     */
    fun getProducts(
        categoryId: Int? = null,
        brandId: Int? = null,
        keyword: String? = null
    ): LiveData<Result<List<ProductRespModel>>> =
        repository.fetchProducts(categoryId, brandId, keyword)

}
