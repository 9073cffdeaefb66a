/*
 * Drives a drop-down panel with three linked pick lists (categories, brands, products) and keeps a
 * working selection separate from the committed one. Callers fill the lists through the update*
 * builders and register callbacks with setSelectionListeners. showAsDropDown rebuilds the working
 * values (selectedCategory, selectedBrand, tempSelectedProducts) from the committed ones
 * (defaultCategory, defaultBrand, selectedProducts), then sizes and animates the panel open.
 * onItemClick edits the working values and reports category and brand picks so the caller can
 * reload the lists. The confirm button copies the working values into the committed ones and fires
 * onFilterConfirmed, while the mask discards them; both then collapse the panel.
 */
package app.filter2

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.filter.adapter2.MultiLayoutSelectAdapter
import app.filter.view.locateOnScreen
import app.ui.helper.dpToPx
import app.scanner.getScreenHeight
import com.qualador.jdx.ui_core.R
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel
import com.qualador.jdx.ui_core.widgets.JdxPopupWindow
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * The three list parameters are cleared and refilled in place by the update* methods, so they must
 * stay mutable and the caller's own lists change with them.
 */
class CategoryProductFilter(
    private val context: Context,
    val categories: ArrayList<CommonFilterSelectableModel>,
    val brands: ArrayList<CommonFilterSelectableModel>,
    val products: ArrayList<CommonFilterSelectableModel>,
    private val productMultiSelect: Boolean = true
) : OnItemClickListener {

    companion object {
        private const val TAG = "CategoryProductFilter"

        // 5分钟不用更新
        private const val CACHE_EXPIRY_MILLIS = 5 * 60 * 1000L

        /**
         * A pixel cap on the panel height, computed once when the companion object is first
         * loaded.
         */
        private val MAX_DROPDOWN_HEIGHT = dpToPx(520F)
    }

    // 标记是否点击了重置按钮，false表示没点击
    private var resetPending: Boolean = false

    /**
     * Stays null until setSelectionListeners runs, so selection and confirm events are dropped
     * before that.
     */
    private var callback: FilterCallback? = null

    /**
     * Built on first access, not focusable and not dismissed by outside touches, so the panel
     * closes only through the mask, confirm or collapseAndDismiss.
     */
    private val popupWindow: JdxPopupWindow by lazy {
        JdxPopupWindow.build {
            context {
                this@CategoryProductFilter.context
            }
            layoutResId {
                R.layout.category_brand_model_selector_layout
            }
            focusable {
                false
            }
            outsideTouchable {
                false
            }
            bgDrawable {
                ColorDrawable(Color.TRANSPARENT)
            }
            width {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            height {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
            dismissListener {
                this@CategoryProductFilter.dismissListener
            }
        }.apply {
            // Reset clears only the product selection right away; the category and brand
            // highlights stay until confirm sees resetPending.
            setOnItemViewClickListener(R.id.filter_operation_reset) {
                resetPending = true

                productAdapter.replaceSelection {
                    emptyList()
                }

                tempSelectedProducts.clear()
            }
            // Confirm turns the working selection into the committed one, then clears the working
            // values so the next showAsDropDown rebuilds them from the defaults.
            setOnItemViewClickListener(R.id.filter_operation_confirm) {
                // On a pending reset both single selections and the products are cleared, and
                // lastUpdateMillis is zeroed so isCacheExpired reports true once more than five
                // minutes have passed since boot.
                if (resetPending) {
                    selectedCategory = null
                    categoryAdapter.selectSingle {
                        selectedCategory
                    }

                    selectedBrand = null
                    brandAdapter.selectSingle {
                        selectedBrand
                    }

                    tempSelectedProducts.clear()
                    productAdapter.replaceSelection {
                        emptyList()
                    }

                    resetPending = false
                    lastUpdateMillis = 0L
                }

                // category
                defaultCategory = selectedCategory

                // brand
                defaultBrand = selectedBrand

                // product
                selectedProducts.clear()
                Log.d(TAG, "temp selected products size = ${tempSelectedProducts.size}")
                // A copy is filtered so that -1 entries are ignored only for the check; the list
                // actually committed is the full tempSelectedProducts, -1 entry included.
                val cloneTempSelected = tempSelectedProducts.clone() as ArrayList<CommonFilterSelectableModel>
                Log.d(TAG, "clone temp selected products size = ${cloneTempSelected.size}")
                if (cloneTempSelected.isNotEmpty()) {
                    cloneTempSelected.removeAll {
                        it.id == -1
                    }
                }
                Log.d(TAG, "clone temp selected products size after remove = ${cloneTempSelected.size}")
                // Products are committed only if every real pick is still in the product adapter.
                // Example: temp [-1, A, B] with adapter data [-1, A] gives the copy [A, B],
                // containsAll is false, and selectedProducts stays empty.
                if (cloneTempSelected.isNotEmpty()) {
                    // 判断products列表是否包含选中项，即如果选中暂时不可用的商品，点击confirm时需要排除，其他状态则添加
                    val containClone = productAdapter.data.containsAll(cloneTempSelected)
                    Log.d(TAG, "products list contains clone = $containClone")
                    if (containClone) {
                        selectedProducts.addAll(tempSelectedProducts)
                    }
                } else {
                    Log.d(TAG, "selected brand id = ${defaultBrand?.id}")
                    if (defaultBrand != null && defaultBrand?.id == -1) {
                        selectedProducts.addAll(tempSelectedProducts)
                    }
                }
                Log.d(TAG, "final selected products size = ${selectedProducts.size}")

                // always reset to null
                selectedCategory = null
                selectedBrand = null
                tempSelectedProducts.clear()

                callback?.onFilterConfirmed()

                collapseAndDismiss()
            }
            // The mask leaves defaultCategory, defaultBrand and selectedProducts untouched and
            // drops only the working values. It also zeroes lastUpdateMillis like a confirmed
            // reset.
            setOnItemViewClickListener(R.id.mask) {
                // always reset to null
                selectedCategory = null
                selectedBrand = null
                tempSelectedProducts.clear()

                resetPending = false
                lastUpdateMillis = 0L

                collapseAndDismiss()
            }
        }
    }

    /**
     * The view whose height is animated. When it is null, show and dismiss happen without
     * animation.
     */
    private val contentWrapper: LinearLayout? by lazy {
        popupWindow.getItemView(R.id.category_filter_content_wrapper) as LinearLayout?
    }

    // adapters
    private val categoryAdapter: MultiLayoutSelectAdapter by lazy {
        // On creation the adapter highlights defaultCategory, not selectedCategory. It is created
        // on first use, by the categoryList access in showAsDropDown or by an update* call.
        MultiLayoutSelectAdapter(R.layout.category_selectable_item_layout).apply {
            setOnItemClickListener(this@CategoryProductFilter)
            setNewInstance(categories)
            selectSingle {
                defaultCategory
            }
        }
    }
    /**
     * The adapter is attached the first time this is read, which happens in showAsDropDown.
     */
    private val categoryList: RecyclerView? by lazy {
        (popupWindow.getItemView(R.id.category_list) as RecyclerView?)
            ?.apply {
                adapter = categoryAdapter
            }
    }
    private val categoryDivider: View? by lazy {
        popupWindow.getItemView(R.id.category_divider)
    }

    private val brandAdapter: MultiLayoutSelectAdapter by lazy {
        MultiLayoutSelectAdapter(R.layout.base_brand_selectable_item_layout).apply {
            setOnItemClickListener(this@CategoryProductFilter)
            setNewInstance(brands)
            selectSingle {
                defaultBrand
            }
        }
    }
    private val brandList: RecyclerView? by lazy {
        (popupWindow.getItemView(R.id.brand_list) as RecyclerView?)
            ?.apply {
                adapter = brandAdapter
            }
    }

    /**
     * Starts out highlighting the committed selectedProducts; every later call replaces the
     * selection with tempSelectedProducts or an empty list.
     */
    private val productAdapter: MultiLayoutSelectAdapter by lazy {
        MultiLayoutSelectAdapter(R.layout.product_model_item_layout).apply {
            setOnItemClickListener(this@CategoryProductFilter)
            setNewInstance(products)
            replaceSelection {
                selectedProducts
            }
        }
    }
    private val productList: RecyclerView? by lazy {
        (popupWindow.getItemView(R.id.product_list) as RecyclerView?)
            ?.apply {
                adapter = productAdapter
            }
    }

    // the default should be null
    var defaultCategory: CommonFilterSelectableModel? = null
        /**
         * The default* pair holds the committed category and brand. Only confirm, the
         * updateDefault* builders, and a brand click made with no category set change them.
         */
        private set
    var defaultBrand: CommonFilterSelectableModel? = null
        private set

    /**
     * The working category and brand while the panel is open. Confirm and the mask reset them to
     * null, and showAsDropDown refills them.
     */
    var selectedCategory: CommonFilterSelectableModel? = null
        private set
    var selectedBrand: CommonFilterSelectableModel? = null
        private set

    // 记录最后一次更新的时间
    private var lastUpdateMillis: Long = 0L
    /**
     * The committed product picks. It is public and mutable and may hold a -1 entry;
     * onFilterConfirmed strips that id before reporting.
     */
    val selectedProducts = ArrayList<CommonFilterSelectableModel>()
    /**
     * The working product picks shown by productAdapter. When present, the -1 select-all row sits
     * at index 0, and onItemClick checks only that position.
     */
    private val tempSelectedProducts = ArrayList<CommonFilterSelectableModel>()

    private var dismissListener: PopupWindow.OnDismissListener? = null

    /**
     * Private; the only caller is setSelectionListeners, and each call replaces any earlier
     * callback.
     */
    private fun initCallback(
        init: CategoryProductFilter.() -> FilterCallback
    ): CategoryProductFilter = apply {
        callback = init()
    }

    /**
     * Restores the working brand from the default. If that brand is missing from the new list, it
     * picks the first brand whose id is not -1: with default null and brands [-1, X], X is
     * selected. If every brand is -1, nothing is highlighted. An empty list leaves selectedBrand
     * at the default.
     */
    fun updateBrands(
        init: CategoryProductFilter.() -> List<CommonFilterSelectableModel>
    ): CategoryProductFilter = apply {
        brands.clear()
        brands.addAll(init())
        brandAdapter.notifyDataSetChanged()

        selectedBrand = defaultBrand

        if (brands.isNotEmpty() && !brands.contains(selectedBrand)) {
            val firstBrand = brands.firstOrNull {
                it.id != -1
            }
            selectedBrand = firstBrand
            brandAdapter.selectSingle {
                firstBrand
            }
        }
    }

    /**
     * Like updateBrands, but the fallback is categories.first() even when its id is -1. It is also
     * the only method that stamps lastUpdateMillis, so cache freshness follows category loads
     * alone.
     */
    fun updateCategories(
        init: CategoryProductFilter.() -> List<CommonFilterSelectableModel>
    ): CategoryProductFilter = apply {
        categories.clear()
        categories.addAll(init())
        categoryAdapter.notifyDataSetChanged()

        selectedCategory = defaultCategory
        if (categories.isNotEmpty() && !categories.contains(selectedCategory)) {
            // 自动为当前选线设置一个可用状态的selected category
            selectedCategory = categories.first()
            categoryAdapter.selectSingle {
                selectedCategory
            }
        }
        lastUpdateMillis = SystemClock.elapsedRealtime()
    }

    /**
     * Animates contentWrapper from its last measured height to 0 over 300 ms and dismisses only in
     * onAnimationEnd. Without a wrapper it dismisses at once, and it does nothing when the panel
     * is hidden.
     */
    fun collapseAndDismiss() {
        if (!popupWindow.isShowing) {
            return
        }

        contentWrapper?.run {
            val currentHeight = measuredHeight
            ValueAnimator.ofInt(currentHeight, 0).apply {
                addUpdateListener {
                    layoutParams = layoutParams.apply {
                        height = it.animatedValue as Int
                    }
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        popupWindow.dismiss()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                duration = 300
                start()
            }
        } ?: popupWindow.dismiss()
    }

    val isShowing: Boolean
        get() = popupWindow.isShowing

    /**
     * Example: with lastUpdateMillis at 1000000, the cache counts as expired once elapsedRealtime
     * passes 1300000.
     */
    val isCacheExpired: Boolean
        get() = SystemClock.elapsedRealtime() - lastUpdateMillis > CACHE_EXPIRY_MILLIS

    fun updateDismissListener(
        init: CategoryProductFilter.() -> PopupWindow.OnDismissListener?
    ): CategoryProductFilter = apply {
        dismissListener = init()
    }

    /**
     * Rebuilds the working product selection from the committed one using the same containment
     * rule as confirm. Committed picks absent from the new product list are therefore not
     * highlighted, though selectedProducts itself is left unchanged.
     */
    fun updateProducts(
        init: CategoryProductFilter.() -> List<CommonFilterSelectableModel>
    ): CategoryProductFilter = apply {
        products.clear()
        products.addAll(init())
        productAdapter.notifyDataSetChanged()

        tempSelectedProducts.clear()
        Log.d(TAG, "products -> selected products size = ${selectedProducts.size}")
        val cloneSelected = selectedProducts.clone() as ArrayList<CommonFilterSelectableModel>
        if (cloneSelected.isNotEmpty()) {
            cloneSelected.removeAll {
                it.id == -1
            }
        }
        if (cloneSelected.isNotEmpty()) {
            // 判断products列表是否包含选中项，即如果选中暂时不可用的商品，点击confirm时需要排除，其他状态则添加
            if (products.containsAll(cloneSelected)) {
                tempSelectedProducts.addAll(selectedProducts)
            }
        } else {
            // With no real ids, the committed list (empty or only -1) is carried over only when
            // the working brand has id -1.
            if (selectedBrand != null && selectedBrand?.id == -1) {
                tempSelectedProducts.addAll(selectedProducts)
            }
        }
        Log.d(TAG, "products -> final temp selected products size = ${tempSelectedProducts.size}")
        productAdapter.replaceSelection {
            tempSelectedProducts
        }
    }

    /**
     * Sets the committed and working brand together and updates the highlight at once, bypassing
     * confirm.
     */
    fun updateDefaultBrand(
        init: CategoryProductFilter.() -> CommonFilterSelectableModel?
    ): CategoryProductFilter = apply {
        defaultBrand = init()

        selectedBrand = defaultBrand
        brandAdapter.selectSingle {
            selectedBrand
        }
    }

    fun updateDefaultCategory(
        init: CategoryProductFilter.() -> CommonFilterSelectableModel?
    ): CategoryProductFilter = apply {
        defaultCategory = init()

        selectedCategory = defaultCategory
        categoryAdapter.selectSingle {
            selectedCategory
        }
    }

    /**
     * Sets the committed and working product lists to the same items. Unlike updateProducts, it
     * does not check them against the product list.
     */
    fun updateSelectedProducts(
        init: CategoryProductFilter.() -> List<CommonFilterSelectableModel>
    ): CategoryProductFilter = apply {
        selectedProducts.clear()
        selectedProducts.addAll(init())

        tempSelectedProducts.clear()
        tempSelectedProducts.addAll(selectedProducts)

        productAdapter.replaceSelection {
            tempSelectedProducts
        }

        Log.d(TAG, "selectedProducts -> mSelectedProducts size = ${selectedProducts.size}")
    }

    /**
     * Turns three lambdas into a FilterCallback. The confirm lambda gets the committed category
     * and brand ids, -1 when null, plus the product ids without -1. Example: category null, brand
     * 3, products [-1, 7, 9] gives (-1, 3, [7, 9]).
     */
    fun setSelectionListeners(
        onCategorySelected: (Int) -> Unit,
        onBrandSelected: (Int, Int) -> Unit,
        onFilterConfirmed: (Int, Int, MutableList<Int>) -> Unit
    ) {
        initCallback {
            object : CategoryProductFilter.FilterCallback {
                override fun onCategorySelected(categoryId: Int) {
                    onCategorySelected.invoke(categoryId)
                }

                override fun onBrandSelected(categoryId: Int, brandId: Int) {
                    onBrandSelected.invoke(categoryId, brandId)
                }

                override fun onFilterConfirmed() {
                    val selectedProductsId = this@CategoryProductFilter.selectedProducts.map {
                        it.id
                    }.toMutableList()

                    val categoryId = this@CategoryProductFilter.defaultCategory?.id ?: -1
                    val brandId = this@CategoryProductFilter.defaultBrand?.id ?: -1
                    selectedProductsId.removeAll { id ->
                        id == -1
                    }

                    onFilterConfirmed.invoke(categoryId, brandId, selectedProductsId)
                }
            }
        }
    }

    /**
     * Does nothing while showing. Otherwise it rebuilds the working state, pushes it to the
     * adapters, and then opens the panel at a computed height.
     */
    fun showAsDropDown(anchor: View) {
        if (popupWindow.isShowing) {
            return
        }

        // Reading these lazy views also creates and attaches the adapters.
        categoryList?.isVisible = categories.isNotEmpty()
        categoryDivider?.isVisible = categories.isNotEmpty()

        brandList?.isVisible = brands.isNotEmpty()

        productList?.isVisible = true

        // Falls back to the first entry whose id is not -1, which differs from updateCategories,
        // where first() is used.
        selectedCategory = defaultCategory ?: categories.firstOrNull {
            it.id != -1
        }

        selectedBrand = defaultBrand ?: brands.firstOrNull {
            it.id != -1
        }

        // Same containment rule as confirm and updateProducts, applied to the committed
        // selectedProducts.
        tempSelectedProducts.clear()

        Log.d(TAG, "showAsDropDown -> selected products size = ${selectedProducts.size}")
        val cloneSelectedProducts = selectedProducts.clone() as ArrayList<CommonFilterSelectableModel>
        if (cloneSelectedProducts.isNotEmpty()) {
            Log.d(TAG, "showAsDropDown -> remove first products!")
            cloneSelectedProducts.removeAll {
                it.id == -1
            }
        }
        if (cloneSelectedProducts.isNotEmpty()) {
            // 判断products列表是否包含选中项，即如果选中暂时不可用的商品，点击confirm时需要排除，其他状态则添加
            if (products.containsAll(cloneSelectedProducts)) {
                tempSelectedProducts.addAll(selectedProducts)
            }
        } else {
            if (selectedBrand != null && selectedBrand?.id == -1) {
                tempSelectedProducts.addAll(selectedProducts)
            }
        }

        categoryAdapter.selectSingle {
            selectedCategory
        }
        brandAdapter.selectSingle {
            selectedBrand
        }
        productAdapter.replaceSelection {
            Log.d(TAG, "showAsDropDown -> temp selected products size = ${tempSelectedProducts.size}")
            tempSelectedProducts
        }

        // The vertical space below the anchor, capped by MAX_DROPDOWN_HEIGHT, with a 40dp bottom margin.
        val screenHeight = getScreenHeight()
        val anchorRect = anchor.locateOnScreen()
        // Example: with screenHeight 2000, anchor bottom 300 and 40dp equal to 120 px, the space
        // is 1580. If the cap is 1560 px, the target is 1560. A null anchor rect counts as bottom
        // 0.
        var expectHeight = minOf(
            screenHeight - (anchorRect?.bottom ?: 0) - dpToPx(40F),
            MAX_DROPDOWN_HEIGHT
        )

        contentWrapper?.apply {
            // Measures at full screen width with unbounded height to get the natural content
            // height. A natural height from 1 up to just below the target (say 800 against 1560)
            // becomes the target. A result of 0 keeps the computed space.
            this.measure(
                View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )

            val realHeight = measuredHeight
            if (1 <= realHeight && expectHeight > realHeight) {
                expectHeight = measuredHeight
            }
        }

        // The height from the last layout pass, or 0 if the wrapper was never laid out or is
        // missing.
        val currentHeight = contentWrapper?.run {
            height
        } ?: 0

        // The target height is set before showing, so a panel whose height is unchanged opens at
        // its final size.
        contentWrapper?.run {
            layoutParams = layoutParams.apply {
                height = expectHeight
            }
            invalidate()
        }

        // With no height change the panel opens without animation. On API level N it is placed
        // with showAtLocation at the anchor's bottom on the decor view (or the anchor itself when
        // the context is not an Activity), and nothing is shown if locateOnScreen returns null.
        if (currentHeight == expectHeight) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                anchor.locateOnScreen()?.let {
                    val decor = when(val ctx: Any = context) {
                        is Activity -> ctx.window.decorView
                        is Fragment -> ctx.requireActivity().window.decorView
                        else -> {
                            anchor
                        }
                    }
                    popupWindow.showAtLocation(
                        decor,
                        Gravity.NO_GRAVITY,
                        y = it.bottom
                    )
                }
            } else {
                popupWindow.showAsDropDown(anchor)
            }
            return
        }

        contentWrapper?.apply {
            Log.d("collapseExpand", "start = $currentHeight")
            this.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            Log.d("collapseExpand", "end = $expectHeight")

            // Grows the wrapper from its current height to the target over 300 ms. The popup is
            // shown in onAnimationStart, so it becomes visible as the growth begins.
            ValueAnimator.ofInt(currentHeight, expectHeight).apply {
                addUpdateListener {
                    layoutParams = layoutParams.apply {
                        height = it.animatedValue as Int
                    }
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                            anchor.locateOnScreen()?.let {
                                val decor = when(val ctx: Any = this@CategoryProductFilter.context) {
                                    is Activity -> ctx.window.decorView
                                    is Fragment -> ctx.requireActivity().window.decorView
                                    else -> {
                                        anchor
                                    }
                                }
                                popupWindow.showAtLocation(
                                    decor,
                                    Gravity.NO_GRAVITY,
                                    y = it.bottom
                                )
                            }
                        } else {
                            popupWindow.showAsDropDown(anchor)
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                duration = 300
                start()
            }
        } ?: run {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                anchor.locateOnScreen()?.let {
                    val decor = when(val ctx: Any = context) {
                        is Activity -> ctx.window.decorView
                        is Fragment -> ctx.requireActivity().window.decorView
                        else -> {
                            anchor
                        }
                    }
                    popupWindow.showAtLocation(
                        decor,
                        Gravity.NO_GRAVITY,
                        y = it.bottom
                    )
                }
            } else {
                popupWindow.showAsDropDown(anchor)
            }
        }
    }

    /**
     * Any click cancels a pending reset. Clicks on items that are not CommonFilterSelectableModel
     * are ignored, and the clicked view id decides the branch.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        resetPending = false
        val item = adapter.getItem(position) as? CommonFilterSelectableModel
        item ?: return

        when (view.id) {
            // Picking a different category drops the working brand and products and reports the
            // id, leaving the caller to reload brands and products. Clicking the current category
            // does nothing.
            R.id.category_name -> {
                if (selectedCategory == item) {
                    return
                }
                selectedCategory = item
                categoryAdapter.selectSingle {
                    item
                }

                selectedBrand = null
                brandAdapter.selectSingle {
                    null
                }

                tempSelectedProducts.clear()
                productAdapter.replaceSelection {
                    emptyList()
                }

                // selection
                callback?.onCategorySelected(item.id)
            }
            // With no working category, this calls updateDefaultCategory, which also changes the
            // committed default before confirm.
            R.id.base_brand_selectable_item -> {
                if (selectedCategory == null
                    && categories.isNotEmpty()
                ) {
                    updateDefaultCategory {
                        categories.first()
                    }
                }

                if (selectedBrand == item) {
                    return
                }
                selectedBrand = item
                brandAdapter.selectSingle {
                    item
                }

                // A new brand clears the product picks and reports the category id (or -1) with
                // the brand id.
                tempSelectedProducts.clear()
                productAdapter.replaceSelection {
                    emptyList()
                }

                // selection
                callback?.onBrandSelected(
                    selectedCategory?.id ?: -1,
                    item.id
                )
            }
            R.id.product_model_container -> {
                // The missing category and brand are filled in without updating their adapters'
                // highlights.
                if (selectedCategory == null
                    && categories.isNotEmpty()
                ) {
                    selectedCategory = categories.first()
                }
                if (selectedBrand == null
                    && brands.isNotEmpty()
                ) {
                    selectedBrand = brands.firstOrNull {
                        it.id != -1
                    }
                }
                // product
                if (position == 0 && item.id == -1) {
                    if (tempSelectedProducts.firstOrNull()?.id == -1) {
                        tempSelectedProducts.clear()
                    } else {
                        tempSelectedProducts.clear()
                        if (productMultiSelect) {
                            tempSelectedProducts.addAll(adapter.data as ArrayList<CommonFilterSelectableModel>)
                        } else {
                            tempSelectedProducts.add(item)
                        }
                    }
                } else if (!tempSelectedProducts.contains(item)){
                    // In single-select mode a new pick replaces the previous one, the -1 row
                    // included.
                    if (!productMultiSelect) {
                        tempSelectedProducts.clear()
                    }
                    tempSelectedProducts.add(item)
                } else {
                    // Deselecting any item also drops a leading -1 row. Example: [-1, A, B] minus
                    // A becomes [-1, B], then [B].
                    tempSelectedProducts.remove(item)
                    // 如果此时或者全选中则取消全选中项
                    if (tempSelectedProducts.isNotEmpty() &&
                        tempSelectedProducts.first().id == -1) {
                        tempSelectedProducts.removeAt(0)
                    }
                }
                productAdapter.replaceSelection { tempSelectedProducts }
            }
        }
    }

    /**
     * Confirm carries no arguments; the implementation from setSelectionListeners reads the
     * committed fields itself.
     */
    interface FilterCallback {

        fun onCategorySelected(categoryId: Int)

        fun onBrandSelected(categoryId: Int, brandId: Int)

        fun onFilterConfirmed()
    }
}
