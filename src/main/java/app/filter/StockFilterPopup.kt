/*
 * Coordinates two dropdown filters under one anchor: a category, brand and product panel, and a
 * panel for picking values of one sku property chosen from an optional list of property rows.
 * Subclasses fetch data through the abstract hooks and hand the results back through the load
 * callbacks, which fill the panels and may chain into the next hook. Picking products resets all
 * sku state, and picking exactly one product triggers loading of its sku properties. The index
 * navigate2Pos is shared state: a row click sets it, and the value panel reads it. Both panels
 * send their dismissal to onDismiss, which repaints categoryFilterView.
 */
package app.filter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.common.text.showToastRes
import app.filter.view.setNewData as setNewDataList
import app.filter2.CategoryProductFilter
import app.filter2.CommonFilterPopup
import app.ui.adapter.StockSkuAdapter
import app.ui.helper.pxToDp
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.frame_core.base.ui.BaseFragment
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.resp.StockSkuPropertiesRespModel
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel
import com.qualador.jdx.ui_core.widgets.BadgeView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import androidx.lifecycle.ViewModel

/**
 * 库存过滤弹窗，负责类目/品牌/商品及sku属性的筛选
 */
abstract class StockFilterPopup(
        val activity: BaseActivity?,
        val fragment: BaseFragment?,
        val viewModel: ViewModel,
        private val anchor: View,
        private val categoryFilterView: TextView,
        private val skuListView: RecyclerView?,
        private val productSelectedRequired: Boolean,
        private val onCategoryBrandFilterWindowPrepared: (() -> Unit)? = null,
        private val onCategoryBrandFilterWindowShowed: () -> Unit,
        private val onCategoryBrandFilterWindowDismissed: (() -> Unit)? = null,
        private val onCategoryBrandFiltered: (cateId: Int, brandId: Int, productIds: List<Int>) -> Unit,
        private val onSkuFilterWindowShowed: (() -> Unit)?,
        private val onSkuFiltered: ((SparseArray<StockSkuPropertiesRespModel?>) -> Unit)?,
) : OnItemClickListener, PopupWindow.OnDismissListener {

    init {
        // Because of this check, the fragment!! below cannot fail when activity is null, but
        // requireActivity still throws if the fragment is not attached at construction time.
        require(activity != null || fragment != null) { "activity and fragment cannot all be null!" }
    }

    private var context: Context = activity ?: fragment!!.requireActivity()

    /**
     * Holds the property rows from the last non-empty load, in the same order as the adapter, so
     * an adapter position doubles as an index here.
     */
    private var allNavigate2List = ArrayList<StockSkuPropertiesRespModel>()

    /**
     * Keyed by propertyNameId. A null value means the property is known but nothing is chosen.
     * This same instance is passed to onSkuFiltered.
     */
    private val selectedSkuProperties = SparseArray<StockSkuPropertiesRespModel?>()

    /**
     * Set to -1 when no row is open. Confirming values and showing the value panel both index
     * allNavigate2List with it, so they must run only after onItemClick has set a valid position.
     */
    private var navigate2Pos = -1

    /**
     * The adapter is created on first access, and creating it also attaches it to skuListView.
     */
    private val navigate2Adapter by lazy {
        StockSkuAdapter(R.layout.item_fragment_stock_manage_navigate2).apply {
            setOnItemClickListener(this@StockFilterPopup)
        }.also { skuListView?.adapter = it }
    }

    private val badgeViewTheme by lazy {
        BadgeView(context).apply {
            setTargetView(categoryFilterView)
            // The margin is a quarter of the label's width when the badge is first touched, so a
            // 200px label gives 50px, which is converted to dp.
            val margin = categoryFilterView.width / 4.0f
            setBadgeMargin(
                    0,
                    5,
                    pxToDp(margin),
                    0
            )
        }
    }

    /**
     * 类目、品牌选择面板
     */
    private val categoryBrandPanel by lazy {
        // The third listener runs when products are picked. It wipes the sku rows, selections and
        // adapter highlight first, so values from a previous product cannot leak into the new
        // filter.
        CategoryProductFilter(context, ArrayList(), ArrayList(), ArrayList()).apply {
            setSelectionListeners({ cat ->
                onCategorySelected(cat)
            }, { cat, brand ->
                onCategoryBrandSelected(cat, brand)
            }, { cat, brand, products ->
                navigate2Pos = -1
                allNavigate2List.clear()
                selectedSkuProperties.clear()
                skuFilterPanel.replaceModels {
                    emptyList()
                }
                skuFilterPanel.setSelectedModels {
                    emptyList()
                }
                navigate2Adapter.clearSelection()

                if (skuListView != null) {
                    // Only a single product has sku rows to show. With zero or several products,
                    // the list is hidden and no sku load is requested.
                    if (products.size == 1) {
                        onProductSelected(products.first())
                    } else {
                        skuListView.visibility = View.GONE
                    }
                }
                // The badge counts products only when there are two or more. Three products show
                // "3", while one or none show "0".
                badgeViewTheme.text = if (products.size > 1) products.size.toString() else "0"

                onCategoryBrandFiltered(cat, brand, products)
            })
            // This routes the panel's dismissal to this class's onDismiss.
            updateDismissListener { this@StockFilterPopup }
        }
    }

    /**
     * sku过滤面板
     */
    private val skuFilterPanel by lazy {
        CommonFilterPopup(context, ArrayList(), true).apply {
            setOnConfirmed { selectedSkuIds ->
                val item = allNavigate2List[navigate2Pos]

                // Keeps only the values whose ids were confirmed. An empty result stores null, so
                // the property key stays in the map but is unfiltered.
                val values = item.propertyValues.filter { selectedSkuIds.contains(it.propertyValueId) }

                selectedSkuProperties.put(item.propertyNameId,
                        if (values.isNotEmpty())
                            StockSkuPropertiesRespModel(item.propertyName, item.propertyNameId, values)
                        else null
                )

                // The adapter remembers the chosen ids per property so the row can show its
                // selection.
                navigate2Adapter.putSelectedIds(item.propertyNameId, selectedSkuIds)

                onSkuFiltered?.invoke(selectedSkuProperties)
            }
            withDismissListener { this@StockFilterPopup }
        }
    }

    abstract fun onCategorySelected(categoryId: Int)

    abstract fun onCategoryBrandRequested()

    abstract fun onCategoryBrandSelected(categoryId: Int, brandId: Int)

    abstract fun onProductSelected(productId: Int)

    fun isCategoryBrandFilterShowing() = categoryBrandPanel.isShowing

    fun isSkuFilterShowing() = skuFilterPanel.isShowing()

    /**
     * On success with brands, this fills the panel and re-enters onCategoryBrandSelected with the
     * panel's selected brand id, or -1 if there is none. The loading dialog is dismissed here only
     * on the null or failure paths.
     */
    fun onCategoryBrandLoaded(succeed: Boolean, categoryId: Int, brands: List<CommonFilterSelectableModel>?) {
        if (succeed) {
            brands?.let {
                categoryBrandPanel.updateBrands {
                    it
                }

                val selectedBrand = categoryBrandPanel.selectedBrand

                onCategoryBrandSelected(categoryId, selectedBrand?.id ?: -1)
            } ?: let {
                activity?.dismissLoadingDialog()
                fragment?.dismissLoadingDialog()

                showToastRes(R.string.api_resp_data_is_null)
            }
        } else {
            activity?.dismissLoadingDialog()
            fragment?.dismissLoadingDialog()
        }
    }

    /**
     * Even a null category list calls onCategorySelected(-1), so the chain still continues without
     * a category.
     */
    fun onCategoryLoaded(succeed: Boolean, categories: List<CommonFilterSelectableModel>?) {
        if (succeed) {
            categories?.let {
                categoryBrandPanel.updateCategories {
                    it
                }

                val selectedCategory = categoryBrandPanel.selectedCategory

                onCategorySelected(selectedCategory?.id ?: -1)
            } ?: onCategorySelected(-1)
        } else {
            activity?.dismissLoadingDialog()
            fragment?.dismissLoadingDialog()
        }
    }

    /**
     * Adds an "all" entry with id -1 unless the list already starts with id -1. For example, [5,
     * 7] becomes [-1, 5, 7], while [-1, 5] is kept as is. The panel is then shown, or the subclass
     * is told it is ready.
     */
    fun onProductsLoaded(products: List<CommonFilterSelectableModel>?) {
        if (products != null) {
            val productList = ArrayList<CommonFilterSelectableModel>()

            val firstOne = products.firstOrNull()
            if (products.isEmpty() || firstOne == null || firstOne.id != -1)
                productList.add(CommonFilterSelectableModel(-1, context.getString(R.string.all)))
            productList.addAll(products)

            categoryBrandPanel.updateProducts {
                productList
            }

            if (onCategoryBrandFilterWindowPrepared != null) {
                onCategoryBrandFilterWindowPrepared.invoke()
            } else {
                showCategoryBrandFilter()
            }
        } else {
            showToastRes(R.string.api_resp_data_is_null)
        }
    }

    /**
     * Each loaded property id is seeded with null. Because put replaces existing entries, earlier
     * choices for those ids are cleared. An empty or failed load hides the row list.
     */
    fun onSkuPropertiesLoaded(succeed: Boolean, skuProperties: List<StockSkuPropertiesRespModel>?) {
        if (succeed) {
            if (skuProperties.isNullOrEmpty()) {
                skuListView?.isVisible = false
            } else {
                allNavigate2List.clear()
                allNavigate2List.addAll(skuProperties)
                allNavigate2List.forEach {
                    selectedSkuProperties.put(it.propertyNameId, null)
                }

                navigate2Adapter.setNewDataList(skuProperties)

                skuListView?.isVisible = true
            }
        } else {
            skuListView?.isVisible = false
        }
    }

    /**
     * If the panel is open, this closes it. If its cache has expired, it asks the subclass to
     * reload, which later comes back through onProductsLoaded. Otherwise it reopens the panel from
     * the cached data.
     */
    fun toggleCategoryBrandFilter() {
        if (categoryBrandPanel.isShowing) {
            categoryBrandPanel.collapseAndDismiss()
        } else if (categoryBrandPanel.isCacheExpired) {
            onCategoryBrandRequested()
        } else {
            if (onCategoryBrandFilterWindowPrepared != null) {
                onCategoryBrandFilterWindowPrepared.invoke()
            } else {
                showCategoryBrandFilter()
            }
        }
    }

    fun showCategoryBrandFilter() {
        // The guard stops a second show, which would also repeat the label styling and the shown
        // callback.
        if (categoryBrandPanel.isShowing) return

        categoryBrandPanel.showAsDropDown(anchor)
        categoryFilterView.setTextColor(context.getColor(R.color.colorSecondary3))
        categoryFilterView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_arrow_drop_up_ff9500_18dp,
                0
        )

        // This closes the sku panel so that only one dropdown is open at a time.
        skuFilterPanel.dismiss()

        onCategoryBrandFilterWindowShowed()
    }

    /**
     * Fills the value panel from the row at navigate2Pos and preselects the values saved for that
     * property, or none. It then shows the panel and closes the category panel.
     */
    private fun showSkuPropertyValues() {
        skuFilterPanel.replaceModels {
            allNavigate2List[navigate2Pos].propertyValues.map { value ->
                CommonFilterSelectableModel(value.propertyValueId, value.propertyValueName)
            }
        }
        skuFilterPanel.setSelectedModels {
            val savedProperties = selectedSkuProperties[allNavigate2List[navigate2Pos].propertyNameId]?.propertyValues

            savedProperties?.map { value ->
                CommonFilterSelectableModel(value.propertyValueId, value.propertyValueName)
            } ?: listOf()
        }

        skuFilterPanel.showAnchored(anchor)

        categoryBrandPanel.collapseAndDismiss()

        onSkuFilterWindowShowed?.invoke()
    }

    fun reset() {
        selectedSkuProperties.clear()

        badgeViewTheme.text = "0"

        categoryBrandPanel.updateDefaultCategory { null }
        categoryBrandPanel.updateDefaultBrand { null }
        categoryBrandPanel.updateSelectedProducts { emptyList() }

        navigate2Pos = -1
        allNavigate2List.clear()
        selectedSkuProperties.clear()
        skuFilterPanel.replaceModels { emptyList() }
        skuFilterPanel.setSelectedModels { emptyList() }

        navigate2Adapter.clearSelection()
        skuListView?.isGone = true

        // This calls onDismiss directly so the label is repainted even when no panel was open to
        // fire a dismissal.
        onDismiss()
    }

    /**
     * Runs when either panel is dismissed. The label is recomputed only while the category panel
     * is closed, and the row highlight is cleared only while the sku panel is closed.
     */
    override fun onDismiss() {
        if (!categoryBrandPanel.isShowing) {
            val products = categoryBrandPanel.selectedProducts.clone() as ArrayList<CommonFilterSelectableModel>

            // Drops the "all" entry, so a selection of just [-1] counts as no products.
            products.removeAll { it.id == -1 }

            // The first condition means exactly one real product, and its name wins. After that, a
            // required but empty selection shows the placeholder in the plain color. Next come a
            // real brand, then a real category, and finally the placeholder, highlighted only when
            // several products are picked.
            val (color, text) = if (products.isNotEmpty() && products.size <= 1) {
                R.color.colorSecondary3 to products.first().name
            } else if (productSelectedRequired && products.isEmpty()) {
                R.color.textColor1 to context.getString(R.string.brand_product)
            } else {
                val brand = categoryBrandPanel.defaultBrand
                if (brand != null && brand.id != -1) {
                    R.color.colorSecondary3 to brand.name
                } else {
                    val category = categoryBrandPanel.defaultCategory

                    if (category != null && category.id != -1) {
                        R.color.colorSecondary3 to category.name
                    } else {
                        if (products.isEmpty())
                            R.color.textColor1 to context.getString(R.string.brand_product)
                        else
                            R.color.colorSecondary3 to context.getString(R.string.brand_product)
                    }
                }
            }

            categoryFilterView.text = text
            categoryFilterView.setTextColor(context.getColor(color))
            categoryFilterView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_drop_down_999999_18dp,
                    0
            )

            onCategoryBrandFilterWindowDismissed?.invoke()
        }

        if (!skuFilterPanel.isShowing()) {
            navigate2Adapter.setSelectedSku(null)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item: Any? = adapter.getItem(position)
        // The adapter can hold other item types, and only property rows open the value panel.
        if (item is StockSkuPropertiesRespModel) {
            navigate2Adapter.setSelectedSku(item)
            // The position must be set before showSkuPropertyValues, because that method indexes
            // with it.
            navigate2Pos = position
            showSkuPropertyValues()
        }
    }

    /**
     * This closes both panels, which then triggers onDismiss through their listeners. The stored
     * selections are left unchanged.
     */
    fun clearFilters() {
        clearCategoryBrandSelection()
        clearSkuSelection()
    }

    fun clearCategoryBrandSelection() {
        categoryBrandPanel.collapseAndDismiss()
    }

    fun clearSkuSelection() {
        skuFilterPanel.dismiss()
    }
}
