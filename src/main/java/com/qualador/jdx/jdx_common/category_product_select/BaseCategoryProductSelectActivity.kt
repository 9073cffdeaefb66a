package com.qualador.jdx.jdx_common.category_product_select

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.filter.adapter.FilterSelectableAdapter
import app.filter.view.setNewData as setNewDataList
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * Hosts three linked pick lists (category, brand, product), each backed by its own
 * FilterSelectableAdapter, and acts as the single click listener for all of them; subclasses
 * supply the data through the set methods and react to choices through the abstract callbacks.
 */
abstract class BaseCategoryProductSelectActivity : BaseActivity(), OnItemClickListener {
    
    /**
     * Lazy, so each adapter is built on first use in onCreate or a set method, with this activity
     * registered as its item click listener.
     */
    private val categoryAdapter: FilterSelectableAdapter by lazy { 
        FilterSelectableAdapter(R.layout.category_selectable_item_layout).apply { setOnItemClickListener(this@BaseCategoryProductSelectActivity) }
    }
    private val brandAdapter: FilterSelectableAdapter by lazy { 
        FilterSelectableAdapter(R.layout.base_brand_selectable_item_layout).apply { setOnItemClickListener(this@BaseCategoryProductSelectActivity) }
    }
    private val productAdapter: FilterSelectableAdapter by lazy {
        FilterSelectableAdapter(R.layout.base_product_selectable_item_layout).apply { setOnItemClickListener(this@BaseCategoryProductSelectActivity) }
    }
    
    /**
     * These three fields mirror the chosen items; the adapters keep their own highlight, and the
     * two can differ until a click syncs them.
     */
    var selectedCategory: CommonFilterSelectableModel? = null
    var selectedBrand: CommonFilterSelectableModel? = null
    var selectedProduct: CommonFilterSelectableModel? = null
    
    override fun isToolbarEnabled(): Boolean {
        return false
    }

    fun setBrands(brands: List<CommonFilterSelectableModel>) {
        brandAdapter.setNewDataList(brands)
        // Fall back to the first brand when the current one is no longer listed
        if (!brands.contains(selectedBrand)) {
            val model = brands.firstOrNull()
            // Only the adapter's highlight moves here; selectedBrand keeps its old value until
            // onItemClick backfills it. A null selectedBrand is never contained, so a fresh list
            // always highlights its first brand, and an empty list passes null.
            brandAdapter.selectSingle { model }
            }
        }
        

    fun setCategories(categories: List<CommonFilterSelectableModel>) {
        categoryAdapter.setNewDataList(categories)
        // Fall back to the first category when the current one is no longer listed
        if (!categories.contains(selectedCategory)) {
            val model = categories.firstOrNull()
            categoryAdapter.selectSingle { model }
        }
        // Uses the same id as the category RecyclerView, so the list is hidden while there are no
        // categories.
        findViewById<ViewGroup>(R.id.base_category_product_select_category_list)
            ?.visibility = if (categories.isEmpty()) View.GONE else View.VISIBLE
        }
        

    /**
     * Unlike brands and categories, products get no fallback highlight, so none is marked until
     * the user taps one.
     */
    fun setProducts(products: List<CommonFilterSelectableModel>) {
        productAdapter.setNewDataList(products)
        }
        

    override fun getContentLayoutId(): Int {
        return R.layout.activity_base_category_product_select
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.base_category_product_select_toolbar)
    }

    abstract fun onCategorySelected(category: CommonFilterSelectableModel)
    
    abstract fun onBrandSelected(brand: CommonFilterSelectableModel)
    
    abstract fun onProductSelected(product: CommonFilterSelectableModel)
    
    abstract fun onSearchClicked()
    
    /**
     * Returns a string resource id, which onCreate passes to setHint on the search field.
     */
    abstract fun getSearchHint(): Int

    /**
     * The search field is only a click target that calls onSearchClicked; typing is left to the
     * subclass.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.base_category_product_select_search_content)
            ?.apply {
                setHint(getSearchHint())
                setOnClickListener { onSearchClicked() }
            }
        findViewById<RecyclerView>(R.id.base_category_product_select_category_list)
            ?.run {
                adapter = categoryAdapter
            }
        findViewById<RecyclerView>(R.id.base_category_product_select_brands_list)
            ?.run {
                adapter = brandAdapter
            }
        findViewById<RecyclerView>(R.id.base_category_product_select_products_list)
            ?.run {
                adapter = productAdapter
            }
    }

    /**
     * One listener serves all three adapters, so the clicked item view's id decides which list the
     * tap came from; records of any other type are ignored.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val record = adapter.getItem(position)
        if (record is CommonFilterSelectableModel) {
            when (view.id) {
                R.id.category_name -> {
                    // Tapping the current category again returns early, so no callback fires and
                    // lower choices survive. For example, with category A and brand B chosen,
                    // tapping C clears the brand and product and calls onCategorySelected(C).
                    if (selectedCategory == record) {
                        return
                    }
                    // A new category invalidates the brand and product choices
                    selectedCategory = record
                    selectedBrand = null
                    selectedProduct = null
                    categoryAdapter.selectSingle { record }
                    onCategorySelected(record)
                }
                R.id.base_brand_selectable_item -> {
                    if (selectedBrand == record) {
                        return
                    }
                    
                    // Fills the category from the adapter's highlight, which setCategories may
                    // have set as a fallback without updating selectedCategory.
                    if (selectedCategory == null) {
                        selectedCategory = categoryAdapter.selectedItemList.firstOrNull()
                    }
                    selectedBrand = record
                    selectedProduct = null
                    brandAdapter.selectSingle { record }
                    onBrandSelected(record)
                }
                R.id.base_product_selectable_item -> {
                    // Both parents are backfilled the same way, so a product can be picked while
                    // only fallback highlights exist.
                    if (selectedCategory == null) {
                        selectedCategory = categoryAdapter.selectedItemList.firstOrNull()
                    }
                    if (selectedBrand == null) {
                        selectedBrand = brandAdapter.selectedItemList.firstOrNull()
                    }
                    // Unlike the other two lists, there is no early return here, so tapping the
                    // same product again calls onProductSelected again.
                    selectedProduct = record
                    productAdapter.selectSingle { record }
                    onProductSelected(record)
                }
            }
        }
    }
}
