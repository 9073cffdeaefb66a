/*
 * Drives a three-level category, brand and product picker backed by a BrandViewModel. Loading
 * starts in onCreate with categories, and each successful level loads the next, defaulting to the
 * current selection or else the first item returned. The base class's selection callbacks restart
 * the chain from the level that changed. A chosen product, whether picked from the list or
 * returned by the search screen, either opens the report detail screen or is returned to the
 * caller with its category and brand, depending on the launch type. A manual-inspection success
 * event closes the screen.
 */
package com.qualador.jdx.phone_check.ui.manual_inspection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.activity.viewModels

import app.jsbridge.SelectTypeInspection
import app.recycle.dialog.DialogHelper
import app.core.module.common.event.ManualInspectionSucceedEvent
import app.viewmodel.ViewModelFactory
import app.phonecheck.reportdetail.BrandViewModel

import com.qualador.jdx.jdx_common.R as CommonR
import com.qualador.jdx.jdx_common.category_product_select.BaseCategoryProductSelectActivity
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.ProductRespModel
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/phone_check/select_product_model_activity")
class SelectProductModelActivity : BaseCategoryProductSelectActivity() {

  private val viewModel: BrandViewModel by viewModels { ViewModelFactory.getInstance() }

  companion object {
    private const val REQUEST_PRODUCT_SEARCH = 0x298

    private const val EXTRA_PRODUCT_SELECT_TYPE = "product_select_type"
  }

  /**
   * Read once on first use; when the intent carries no such extra, manual inspection is assumed.
   */
  private val productSelectType by lazy {
    intent.getSerializableExtra(EXTRA_PRODUCT_SELECT_TYPE) as SelectTypeInspection?
        ?: SelectTypeInspection.SELECT_TYPE_MANUAL_INSPECTION
  }

  override fun onCategorySelected(category: CommonFilterSelectableModel) {
    loadBrands(category.id)
  }

  override fun onBrandSelected(brand: CommonFilterSelectableModel) {
    // With no category selected yet, -1 is passed as the category id.
    loadProducts(selectedCategory?.id ?: -1, brand.id)
  }

  override fun onProductSelected(product: CommonFilterSelectableModel) {
    openProduct(product)
  }

  override fun onSearchClicked() = PhoneCheckProductSearchActivity.start(this, REQUEST_PRODUCT_SEARCH)

  override fun getSearchHint() = R.string.phone_check_product_search_hint

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only a successful return from the search screen that carries data is handled; the product is
    // rebuilt from its id and name so it takes the same path as a list pick.
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PRODUCT_SEARCH && data != null) {
      val model = data.getParcelableExtra<ProductRespModel>("selected_product")
      if (model != null) {
        val selectableModel = CommonFilterSelectableModel(model.productId, model.productName)
        openProduct(selectableModel)
      }
    }
  }

  private fun openProduct(product: CommonFilterSelectableModel) {
    // Reinspection and manual inspection both navigate by product id and leave this screen open;
    // put-in-stock hands product, category and brand back to the caller and finishes; any other
    // type does nothing.
    when (productSelectType) {
      SelectTypeInspection.SELECT_TYPE_REINSPECT,
      SelectTypeInspection.SELECT_TYPE_MANUAL_INSPECTION -> {
        ARouter.getInstance().build("/phone_check/report_detail_v2_activity")
            .withInt("tag_product_id", product.id)
            .navigation()
      }
      SelectTypeInspection.SELECT_TYPE_PUT_IN_STOCK -> {
        val intent = Intent().apply {
          putExtra("selected_product", product)
          putExtra("selected_category", selectedCategory)
          putExtra("selected_brand", selectedBrand)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
      }
      else -> {
      }
    }
  }

  private fun loadCategories() {
    // Each call registers a new observer, tied to this activity's lifecycle, on the result the
    // view model returns.
    viewModel.getCategories()
        .observe(this, { result ->
          Log.d("handleResult", "status = ${result.status}")
          Log.d("handleResult", "code = ${result.code}")
          when (result.status) {
            Result.Status.LOADING -> showLoadingDialog(CommonR.string.loading, false)
            Result.Status.FAILURE -> {
              handleError(result)
              dismissLoadingDialog()
            }
            Result.Status.SUCCESS -> {
              val list = result.data
              if (list != null) {
                setCategories(list.map { category -> CommonFilterSelectableModel(category.categoryId, category.categoryName) })
                // Keeps the selected category if there is one, else takes the first returned; e.g.
                // no selection and categories with ids 7 and 9 loads brands for 7. An empty list
                // passes -1.
                loadBrands(selectedCategory?.id ?: list.firstOrNull()?.categoryId ?: -1)
              } else {
                // With no data the chain still continues to brands, using -1.
                loadBrands(-1)
              }
            }
            else -> {
            }
          }
        })
  }

  private fun loadBrands(categoryId: Int) {
    viewModel.getBrands(categoryId)
        .observe(this, { result ->
          Log.d("handleResult", "status = ${result.status}")
          Log.d("handleResult", "code = ${result.code}")
          when (result.status) {
            Result.Status.LOADING -> showLoadingDialog(CommonR.string.loading, false)
            Result.Status.FAILURE -> {
              handleError(result)
              dismissLoadingDialog()
            }
            Result.Status.SUCCESS -> {
              val list = result.data
              if (list != null) {
                setBrands(list.map { brand -> CommonFilterSelectableModel(brand.brandId, brand.brandName) })
                // Uses the categoryId this load was started with, not the current selection, and
                // the selected brand or else the first brand returned.
                loadProducts(categoryId, selectedBrand?.id ?: list.firstOrNull()?.brandId ?: -1)
              } else {
                // A null brand list ends the chain here, so the dialog shown on LOADING is closed
                // explicitly.
                dismissLoadingDialog()
              }
            }
            else -> {
            }
          }
        })
  }

  private fun loadProducts(categoryId: Int, brandId: Int) {
    viewModel.getProducts(categoryId, brandId)
        .observe(this, { result ->
          Log.d("handleResult", "status = ${result.status}")
          Log.d("handleResult", "code = ${result.code}")
          when (result.status) {
            Result.Status.LOADING -> showLoadingDialog(CommonR.string.loading, false)
            // handleError dismisses the loading dialog itself, so this branch needs no separate
            // dismiss.
            Result.Status.FAILURE -> handleError(result)
            Result.Status.SUCCESS -> {
              // Products are the last level of the chain, so the dialog is dismissed on success
              // whether or not data arrived.
              dismissLoadingDialog()
              val list = result.data
              if (list != null) {
                setProducts(list.map { product -> CommonFilterSelectableModel(product.productId, product.productName) })
              }
            }
            else -> {
            }
          }
        })
  }

  /**
   * Shared failure path for all three loaders: closes the loading dialog, then shows the result's
   * code and message in a dialog.
   */
  private fun handleError(result: Result<*>) {
    dismissLoadingDialog()
    Log.d("handleResult", "code = ${result.code}")
    DialogHelper.showRecycleDialog(this, null, result.code, result.message, true)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Subscribes this activity so that onManualInspectionSucceed can receive posted events.
    registerEventBus()
    loadCategories()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onManualInspectionSucceed(event: ManualInspectionSucceedEvent) {
    finish()
  }
}
