/*
 * Builds a navigation bar as a FrameLayout with left, center and right containers around an inner
 * toolbar, a back button, a centered title and a row of right-side action slots. The constructor
 * reads styled attributes into fields. initViews then looks up the inflated views, applies
 * defaults and routes the inner toolbar's callbacks onto this view's own setters. Menus passed to
 * addMenu fill the right slots in order, and the last slot becomes a more button that opens a
 * popup listing the remaining menus. onMeasure gives both side containers one shared width so the
 * title stays centered, while the close button, progress bar and level label come from view stubs
 * inflated on first use.
 */
package com.qualador.navigationbar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.RequiresApi
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.navbar.MenuAdapter
import app.menu.MenuAction

class PjtToolbar @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {


    /**
     * Last value passed to setTitle and returned by getTitle, including titles forwarded through
     * the inner toolbar's title callback.
     */
    private var titleText: CharSequence? = null

    /**
     * Declared before the init block, so it is inflated before initViews runs; with attachToRoot
     * set, inflate returns this view itself, so the lookups in initViews search the whole inflated
     * hierarchy.
     */
    private val contentView: View =
        LayoutInflater.from(mContext).inflate(R.layout.nb_toolbar_content, this, true)

    /**
     * Side containers whose widths onMeasure rewrites to a shared value; the right one holds the
     * action slots created by addRightActionViews.
     */
    private lateinit var llLeftContent: LinearLayout
    private lateinit var llCenterContent: LinearLayout
    private lateinit var llRightContent: LinearLayout

    /**
     * 可以收起的右侧btn数量，默认2个
     * 多余数量自动收起
     */
    private var rightActionCollapsedCount = 2

    /**
     * Drawable resource drawn on the more button and also used as the inner toolbar's overflow
     * icon.
     */
    private var collapsedMoreIconRes: Int = 0

    /* toolbar content */
    private lateinit var toolbar: RealToolbar

    private lateinit var tvCenterTitle: TextView
    private lateinit var backButton: AppCompatImageButton

    private lateinit var closeButtonViewStub: ViewStub
    /**
     * Null until ensureCloseButton inflates its stub; a stub can be inflated only once, so all
     * access goes through that null check.
     */
    private var closeButton: AppCompatImageButton? = null

    private lateinit var progressViewStub: ViewStub
    private var progressBar: ProgressBar? = null
    /**
     * Clamped value from the last setProgress call, returned by getProgress.
     */
    private var progressValue: Int = 0
    private var progressDrawableRes: Int = 0
    /**
     * Defaults to 100 unless the progress max attribute overrides it; it is applied to the bar
     * only when the bar is first inflated.
     */
    private var progressMax: Int = 100

    private lateinit var skuLevelViewStub: ViewStub
    private var skuLevelLayout: FrameLayout? = null
    private var skuLevelNameView: TextView? = null

    private var mainTitle: CharSequence?
    private var mainTitleFromActivity: Boolean

    private var showCloseIcon: Boolean
    private var closeIconRes: Int
    private var navigationIconRes: Int

    /* 标题大小 */
    private var textSize = 18f
    /**
     * Starts as a size in sp and is replaced in init by a pixel dimension, so every later use
     * passes pixels.
     */
    private var ellipsisTextSize = 16f
    private var rightActionTextAppearance: Int

    /**
     * Resolved title color; -1 means none was given, and initViews then picks white or dark gray
     * from darkMode.
     */
    private var titleColor: Int

    /**
     * Every menu added so far, in order; a menu's index decides whether it gets its own slot or
     * goes into the popup.
     */
    private val actionMenus: MutableList<MenuAction> = mutableListOf()

    private var darkMode: Boolean = false

    init {
        val ta = mContext.obtainStyledAttributes(attrs, R.styleable.PjtToolbar)
        closeIconRes = ta.getResourceId(
            R.styleable.PjtToolbar_pjt_toolbar_close_icon,
            R.drawable.toolbar_ic_close_black
        )
        rightActionTextAppearance = ta.getResourceId(
            R.styleable.PjtToolbar_pjt_toolbar_right_action_text_appearance,
            R.style.NavigationMenuText
        )
        rightActionCollapsedCount =
                ta.getInteger(R.styleable.PjtToolbar_pjt_toolbar_right_action_collapsed_count, 2)
        collapsedMoreIconRes = ta.getResourceId(
            R.styleable.PjtToolbar_pjt_toolbar_right_collapsed_more_icon,
            R.drawable.toolbar_ic_more_black
        )
        // The default converts the sp value to pixels with the display metrics, so at a scaled
        // density of 3 the 16 sp default becomes 48 px.
        ellipsisTextSize = ta.getDimension(
            R.styleable.PjtToolbar_pjt_toolbar_main_title_ellipse_text_size,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ellipsisTextSize, mContext.resources.displayMetrics)
        )
        textSize = ta.getDimension(
            R.styleable.PjtToolbar_pjt_toolbar_main_title_text_size,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, mContext.resources.displayMetrics)
        )
        mainTitle = ta.getString(R.styleable.PjtToolbar_pjt_toolbar_main_title)
        // Defaults to true, so without an explicit title the activity title is used when the
        // context is an Activity.
        mainTitleFromActivity = ta.getBoolean(R.styleable.PjtToolbar_pjt_toolbar_main_title_from_activity, true)
        showCloseIcon = ta.getBoolean(R.styleable.PjtToolbar_pjt_toolbar_show_close_icon, false)
        progressDrawableRes = ta.getResourceId(R.styleable.PjtToolbar_pjt_toolbar_progress_drawable, 0)
        // Zero means the attribute was not set, so the bundled progress drawable is used instead.
        if (progressDrawableRes <= 0) {
            progressDrawableRes = R.drawable.nb_progress_drawable
        }
        progressMax = ta.getInteger(R.styleable.PjtToolbar_pjt_toolbar_progress_max, progressMax)
        // -1 marks that no icon was given; initViews replaces it with a back icon chosen by
        // darkMode.
        navigationIconRes = ta.getResourceId(
            R.styleable.PjtToolbar_pjt_toolbar_navigation_icon,
            -1
        )
        darkMode = ta.getBoolean(R.styleable.PjtToolbar_pjt_toolbar_dark_mode, false)
        titleColor = ta.getColor(R.styleable.PjtToolbar_pjt_toolbar_main_title_color, -1)
        ta.recycle()

        // Guarantees at least one right slot, since addMenu and showActionPopup index from
        // rightActionCollapsedCount minus one.
        if (rightActionCollapsedCount <= 0) {
            rightActionCollapsedCount = 2
        }

        // initViews
        initViews(mContext)
    }

    /**
     * Exposes the center container so callers can add their own views; its width is set by
     * onMeasure.
     */
    fun getCenterLayout(): LinearLayout {
        return llCenterContent
    }

    fun getProgress() = progressValue

    fun getTitle() = titleText

    private fun initViews(context: Context) {

        toolbar = contentView.findViewById(R.id.real_toolbar)

        llLeftContent = contentView.findViewById(R.id.ll_left_content)
        llCenterContent = contentView.findViewById(R.id.ll_center_content)
        llRightContent = contentView.findViewById(R.id.ll_right_content)

        tvCenterTitle = contentView.findViewById(R.id.tv_center_title)
        backButton = contentView.findViewById(R.id.iv_left_back_icon)

        closeButtonViewStub = contentView.findViewById(R.id.viewstub_close_button)
        progressViewStub = contentView.findViewById(R.id.viewstub_progress)
        skuLevelViewStub = contentView.findViewById(R.id.viewstub_sku_level)

        /* 根据TextView的内容自动调整字体大小 */
        if (SDK_INT >= Build.VERSION_CODES.O) {
            tvCenterTitle.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            // On O and later the platform auto-sizes the title between the ellipsis size and the
            // normal size in 1 px steps. Both values come from getDimension in px and are passed
            // as px.
            tvCenterTitle.setAutoSizeTextTypeUniformWithConfiguration(
                ellipsisTextSize.toInt(),
                textSize.toInt(),
                1,
                TypedValue.COMPLEX_UNIT_PX
            )
        }

        // Each lambda given to the inner toolbar hands its value to a matching setter or property
        // here, so values reported through these callbacks land on the custom title, the back
        // button and this view's own visibility and background.
        toolbar.onTitleSetCallback = {
            setTitle(it)
        }

        toolbar.onTitleTextColorSetCallback = {
            tvCenterTitle.setTextColor(it)
        }

        toolbar.onVisibleChangeCallback = {
            visibility = it!!
        }

        toolbar.onNavigationClickSetCallback = {
            setNavigationOnClickListener(it)
        }

        toolbar.onNavigationSetCallback = {
            setNavigationIcon(it)
        }

        toolbar.onBackgroundSetCallback = {
            background = it
        }

        // Gives the inner toolbar's overflow button the same icon as the more button.
        toolbar.overflowIcon = ContextCompat.getDrawable(context, collapsedMoreIconRes)

        if (titleColor == -1) {
            titleColor = if (darkMode) Color.WHITE else Color.parseColor("#333333")
        }

        tvCenterTitle.setTextColor(titleColor)

        // set title if exists
        mainTitle?.let {
            setTitle(it)
        } ?: run {
            // Reached only when no title attribute was set; a context that is not itself an
            // Activity leaves the title unset.
            if (mainTitleFromActivity) {
                if (context is Activity) {
                    setTitle(context.title)
                }
            }
        }

        /* show close button */
        if (showCloseIcon) {
            // A zero resource id from the attribute falls back to the black close icon.
            setCloseButtonIcon(if (closeIconRes == 0) R.drawable.toolbar_ic_close_black else closeIconRes)
        }

        if (navigationIconRes == -1) {
            val defaultIcon = if (darkMode) R.drawable.toolbar_ic_back_white else R.drawable.toolbar_ic_back_black
            navigationIconRes = defaultIcon
        }

        // Runs whether or not an icon was configured, so the back button always receives one here.
        setNavigationIcon(navigationIconRes)

        // Creates the empty slots that addMenu later fills by index.
        addRightActionViews()
    }

    /**
     * Acts only below Android O, where the platform auto-size set in initViews is unavailable. The
     * check is posted so it runs after the new text is laid out, and it switches to the smaller
     * size when the last line is ellipsized and back to the normal size otherwise.
     */
    private fun updateTitleEllipsis() {
        if (SDK_INT < Build.VERSION_CODES.O) {
            this@PjtToolbar.post {
                // Skips when the view has not been laid out yet, since the ellipsis count is read
                // from the layout.
                if (tvCenterTitle.layout == null) return@post
                val lines = tvCenterTitle.lineCount
                val ellipsisCount = tvCenterTitle.layout.getEllipsisCount(lines - 1)
                if (ellipsisCount > 0) {
                    // to small
                    tvCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ellipsisTextSize)
                } else {
                    tvCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                }
            }
        }
    }

    fun getToolbar(): Toolbar {
        return toolbar
    }

    /**
     * 添加具体的菜单
     */
    private fun bindMenuItem(textView: TextView, menu: MenuAction) {
        // When the menu resolves an icon, it is drawn at the start of the text view and the text
        // is left untouched; only menus without an icon get their name as text.
        val icon = menu.resolveActionIcon(context)
        icon?.let {
            textView.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
        } ?: run {
            textView.text = menu.actionName
        }
        textView.visibility = View.VISIBLE
        textView.setOnClickListener(MenuClickListener(menu))
    }

    /**
     * Appends the menu and rebinds every slot from the start. With the default of two slots, the
     * first menu fills slot 0, and from the second menu on, slot 1 becomes the more button, whose
     * popup lists menus from index 1 onward; later menus get no view of their own.
     */
    fun addMenu(menu: MenuAction) {
        actionMenus.add(menu)

        /* 刷新Action内容 */
        for (i in 0 until actionMenus.size) {
            if (i < rightActionCollapsedCount - 1) {
                // Relies on addRightActionViews having inflated a TextView for each index below
                // rightActionCollapsedCount.
                val textView = llRightContent.getChildAt(i)
                bindMenuItem(textView as TextView, actionMenus[i])
            } else if (i == rightActionCollapsedCount - 1) {
                // 超出btn数量 设置more btn
                val morenBtn = llRightContent.getChildAt(i) as TextView
                morenBtn.setCompoundDrawablesWithIntrinsicBounds(collapsedMoreIconRes, 0, 0, 0)
                morenBtn.visibility = View.VISIBLE
                morenBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The popup is anchored to the clicked more button.
                        showActionPopup(v!!)
                    }
                })
            }
        }
    }

    /**
     * After the normal FrameLayout pass, measures each child again and gives both side containers
     * a common width so the center sits in the middle. For a 1080 px width with a 120 px left side
     * and a 300 px right side, both sides become 300 px and the center 480 px; a side wider than
     * 540 px is cut to 540 px, leaving the center zero.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val size = MeasureSpec.getSize(widthMeasureSpec)
        for (i in 0 until childCount) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec)
        }
        val leftWidth = llLeftContent.measuredWidth
        val rightWidth = llRightContent.measuredWidth
        // When the inner toolbar has an action menu view, its width takes the place of the right
        // container's in choosing the side width.
        val actionMenuView = toolbar.getActionMenuView()
        // both sides take the wider width so the center stays centered
        var sideWidth = if (actionMenuView == null) {
            llLeftContent.measuredWidth.coerceAtLeast(llRightContent.measuredWidth)
        } else {
            llLeftContent.measuredWidth.coerceAtLeast(actionMenuView.measuredWidth)
        }
        val halfWidth = size / 2
        if (sideWidth > halfWidth) {
            sideWidth = halfWidth
        }
        // Widths are rewritten only when the sides differ or the left is narrower than the chosen
        // width.
        if (leftWidth != rightWidth || leftWidth < sideWidth) {
            llLeftContent.layoutParams = llLeftContent.layoutParams.apply {
                width = sideWidth
            }
            llRightContent.layoutParams = llRightContent.layoutParams.apply {
                width = sideWidth
            }
            llCenterContent.layoutParams = llCenterContent.layoutParams.apply {
                width = size - sideWidth * 2
            }
        }
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * Adds menus one at a time, so each one re-runs the slot binding in addMenu.
     */
    fun setActionMenu(vararg menus: MenuAction) {
        menus.forEach {
            addMenu(it)
        }
    }

    fun setCloseButtonIcon(resId: Int) {
        setCloseButtonIcon(AppCompatResources.getDrawable(context, resId))
    }

    /**
     * Inflates the close button on the first call; the given icon then replaces the default set by
     * ensureCloseButton.
     */
    fun setCloseButtonIcon(icon: Drawable?) {
        ensureCloseButton()
        closeButton?.let {
            it.setImageDrawable(icon)
        }
    }

    /**
     * Inflates the close button if it is not present yet, even when the close icon attribute was
     * off.
     */
    fun setCloseOnClickListener(onClickListener: View.OnClickListener?) {
        ensureCloseButton()
        closeButton?.let {
            it.setOnClickListener(onClickListener)
        }
    }

    /**
     * Drawable.setTint needs API 21. Tints the back, close and overflow icons; for each right slot
     * it tints the start drawable, or changes the text color of a slot that shows only text.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun setColorTint(@ColorInt tintColor: Int) {

        backButton.getDrawable()?.let {
            it.setTint(tintColor)
        }

        closeButton?.getDrawable()?.let {
            it.setTint(tintColor)
        }

        toolbar.overflowIcon?.setTint(tintColor)

        // 遍历 Action 图标
        val childCount = llRightContent.childCount
        for (i in 0 until childCount) {
            val actionView = llRightContent.getChildAt(i) as TextView
            actionView.compoundDrawables[0]?.let {
                it.setTint(tintColor)
            } ?: run {
                actionView.setTextColor(tintColor)
            }
        }
    }

    /**
     * Resolves the resource through ContextCompat, while the Drawable overload sets the back
     * button image directly.
     */
    fun setNavigationIcon(icon: Int) {
        setNavigationIcon(ContextCompat.getDrawable(context, icon))
    }

    fun setNavigationIcon(icon: Drawable?) {
        backButton.setImageDrawable(icon)
    }

    /**
     * The wrapper always reports the back button as the clicked view; a null listener still
     * installs the wrapper, which then does nothing.
     */
    fun setNavigationOnClickListener(listener: View.OnClickListener?) {
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onClick(backButton)
            }

        })
    }

    fun setOnTitleClickListener(onClickListener: View.OnClickListener?) {
        tvCenterTitle.setOnClickListener(onClickListener)
    }

    /**
     * Only the upper bound is clamped. With a max of 100, setProgress(150) shows 100, hides the
     * bar and stores 100, while setProgress(40) shows 40 and leaves the bar's visibility
     * unchanged.
     */
    fun setProgress(progress: Int) {
        val finalProgress = if (progress > progressMax) progressMax else progress

        ensureProgressBar()
        progressBar?.let {
            it.progress = finalProgress
        }

        if (progress >= progressMax) {
            hideProgress()
        }

        progressValue = finalProgress
    }

    /**
     * Has no effect until setProgress has inflated the bar; the same holds for hideProgress.
     */
    fun showProgress() {
        progressBar?.let {
            it.isVisible = true
        }
    }

    /**
     * The label is visible only for a non-empty name; a null or empty name hides it.
     */
    fun setSkuLevelName(skuLevelName: String?) {
        ensureSkuLevelView()
        skuLevelLayout?.isVisible = !skuLevelName.isNullOrEmpty()
        skuLevelNameView?.text = skuLevelName
    }

    fun hideProgress() {
        progressBar?.isVisible = false
    }

    fun setTitle(value: CharSequence?) {
        titleText = value
        tvCenterTitle.text = value
        // On older releases, re-checks the ellipsis each time the title changes.
        updateTitleEllipsis()
    }

    fun setTitleAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float) {
        tvCenterTitle.alpha = alpha
    }

    private fun ensureProgressBar() {
        if (progressBar == null) {
            // Inflated once; the max and the progress drawable are applied only here, at first
            // inflation.
            progressBar = progressViewStub.inflate() as ProgressBar

            progressBar?.let {
                it.max = progressMax

                if (progressDrawableRes > 0) {
                    progressBar?.progressDrawable = ContextCompat.getDrawable(context, progressDrawableRes)
                }
            }
        }
    }

    private fun ensureCloseButton() {
        if (closeButton == null) {
            closeButton = closeButtonViewStub.inflate() as AppCompatImageButton
            // Starts with the configured close icon, which setCloseButtonIcon may then replace.
            closeButton?.setImageResource(closeIconRes)
        }
    }

    private fun ensureSkuLevelView() {
        if (skuLevelLayout == null) {
            skuLevelLayout = skuLevelViewStub.inflate() as FrameLayout
            // Looked up in this view's hierarchy after the stub has been replaced by the inflated
            // layout.
            skuLevelNameView = findViewById(R.id.tv_sku_level_name)
        }
    }

    /**
     * Inflates one action TextView per slot directly into the right container, so each slot index
     * equals its child index.
     */
    private fun addRightActionViews() {
        for (i in 0 until rightActionCollapsedCount) {
            LayoutInflater.from(context).inflate(R.layout.nb_action_text, llRightContent, true)
        }
    }

    private fun showActionPopup(v: View) {
        /* show popup */
        val popupActions: MutableList<MenuAction> = mutableListOf()
        // Collects the menus behind the more button, starting at the more button's own index.
        for (i in (rightActionCollapsedCount - 1) until actionMenus.size) {
            popupActions.add(actionMenus[i])
        }

        val contentView =
            LayoutInflater.from(context).inflate(R.layout.nb_action_popup, FrameLayout(context), false)
        // The last argument makes the popup focusable.
        val popupWindow = PopupWindow(contentView, WRAP_CONTENT, WRAP_CONTENT, true)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter receives a listener that dismisses this popup.
        val adapter = MenuAdapter(popupActions, PopupDismissListener(popupWindow))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Unspecified specs yield the content's natural width, which the horizontal offset below
        // needs.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popWidth = contentView.measuredWidth


        val location = IntArray(2)
        v.getLocationOnScreen(location)
        popupWindow.isTouchable = true

        popupWindow.isOutsideTouchable = true
        //设置背景
        popupWindow.setBackgroundDrawable(ColorDrawable(0x0))

        // The popup starts at the anchor's left edge and is shifted left by its width minus the
        // anchor's, plus 10 px. A 300 px popup on a 48 px button moves 262 px left and ends 10 px
        // short of the button's right edge.
        PopupWindowCompat.showAsDropDown(popupWindow, v, -(popWidth - v.width) - 10, 0, Gravity.TOP or Gravity.START)
    }


    /**
     * Ignores the clicked view and runs the menu's own action callback.
     */
    class MenuClickListener(
        private val menu: MenuAction
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            menu.onActionClickListener.invoke()
        }
    }

    /**
     * Closes the given popup on any click it receives.
     */
    class PopupDismissListener(
        private val window: PopupWindow
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            window.dismiss()
        }
    }

}
