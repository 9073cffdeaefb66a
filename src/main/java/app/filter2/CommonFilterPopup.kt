/*
 * Shows a dropdown list of selectable filter models under an anchor view, supporting single or
 * multiple selection. The committed choice lives in selectedModels, and each show copies it into
 * tempSelection, which clicks edit. Confirm, a single-select click, or setting the choice from
 * outside writes to the committed list; tapping the mask throws the working copy away. Showing
 * sizes the content wrapper to fit under the anchor and animates its height, and dismissing
 * animates it back to zero before closing the window. setOnConfirmed turns the committed models
 * into an id list, leaving out the -1 "all" entry.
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
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.filter.adapter2.ProductModelSelectAdapter
import app.filter.view.locateOnScreen
import app.ui.helper.dpToPx
import app.scanner.getScreenHeight
import com.qualador.jdx.ui_core.R
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel
import com.qualador.jdx.ui_core.widgets.JdxPopupWindow
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import kotlin.math.min

class CommonFilterPopup(
    private val context: Context,
    private val models: ArrayList<CommonFilterSelectableModel>,
    private val multiSelect: Boolean
) : OnItemClickListener {

    private val popup by lazy {
        JdxPopupWindow.build {
            context { context }
            layoutResId { R.layout.common_filter_select_popup_layout }
            bgDrawable { ColorDrawable(Color.TRANSPARENT) }
            width { ViewGroup.LayoutParams.MATCH_PARENT }
            height { ViewGroup.LayoutParams.WRAP_CONTENT }
            focusable { false }
            outsideTouchable { false }
            dismissListener { dismissListener }
        }.apply {
            // Tapping the mask cancels editing: the working copy and any pending reset are
            // dropped, so selectedModels keeps its value from before the show.
            getItemView<View>(R.id.mask_view)?.setOnClickListener {
                tempSelection.clear()
                pendingReset = false
                this@CommonFilterPopup.dismiss()
            }
            getItemView<LinearLayout>(R.id.filter_operation_button_wrapper)?.isVisible = multiSelect
            // Reset only clears the working copy and marks pendingReset. The committed selection
            // stays as it was until confirm, and a later item click clears the flag.
            getItemView<TextView>(R.id.filter_operation_reset)?.setOnClickListener {
                pendingReset = true
                tempSelection.clear()
                adapter.replaceSelection { listOf<CommonFilterSelectableModel>() }
            }
            getItemView<TextView>(R.id.filter_operation_confirm)?.setOnClickListener {
                // A confirmed reset also sets lastUpdateTime to zero, so isExpired returns true
                // once elapsed realtime passes EXPIRY_MS.
                if (pendingReset) {
                    // 重置并清空外部选中
                    selectedModels.clear()
                    tempSelection.clear()
                    adapter.replaceSelection { listOf<CommonFilterSelectableModel>() }
                    pendingReset = false
                    lastUpdateTime = 0
                }
                // After a reset tempSelection is already empty, so this leaves selectedModels
                // empty before the listener runs.
                selectedModels.clear()
                selectedModels.addAll(tempSelection)
                tempSelection.clear()
                confirmListener?.confirm()
                this@CommonFilterPopup.dismiss()
            }
        }
    }

    /**
     * The first access attaches the adapter, which showAnchored does on every show.
     */
    private val recycler by lazy {
        popup.getItemView<RecyclerView>(R.id.common_filter_selectable_list)?.also {
            it.adapter = adapter
        }
    }

    private val contentWrapper by lazy { popup.getItemView<LinearLayout>(R.id.filter_content_wrapper) }

    private val adapter by lazy {
        ProductModelSelectAdapter(R.layout.product_model_item_layout).apply {
            setOnItemClickListener(this@CommonFilterPopup)
            setNewInstance(models)
            replaceSelection { selectedModels }
        }
    }

    /**
     * This is the committed selection, which setOnConfirmed reads. tempSelection is only the
     * working copy for the current show.
     */
    private val selectedModels = arrayListOf<CommonFilterSelectableModel>()

    private val tempSelection = arrayListOf<CommonFilterSelectableModel>()  // 临时存放被点击的元素
    private var dismissListener: PopupWindow.OnDismissListener? = null
    private var confirmListener: ConfirmListener? = null
    private var pendingReset = false
    private var lastUpdateTime: Long = 0

    val modelList: ArrayList<CommonFilterSelectableModel>
        get() = models

    val selectedList: ArrayList<CommonFilterSelectableModel>
        get() = selectedModels

    fun isShowing() = popup.isShowing

    /**
     * The new models replace the list contents in place. The working copy is kept only if every
     * selected model is still present; otherwise it is cleared. The refresh time is recorded for
     * isExpired.
     */
    fun replaceModels(models: CommonFilterPopup.() -> List<CommonFilterSelectableModel>): CommonFilterPopup {
        this.models.clear()
        this.models.addAll(models())
        adapter.notifyDataSetChanged()
        if (tempSelection.isNotEmpty() && !this.models.containsAll(tempSelection)) {
            tempSelection.clear()
        }
        adapter.replaceSelection { tempSelection }
        lastUpdateTime = SystemClock.elapsedRealtime()
        return this
    }

    /**
     * Returns true when more than five minutes have passed since the last replaceModels, or since
     * a confirmed reset set the time to zero.
     */
    fun isExpired() = SystemClock.elapsedRealtime() - lastUpdateTime > EXPIRY_MS

    /**
     * The lambda runs twice, once for the committed list and once for the adapter, so it must
     * return the same model both times. A null result clears the selection.
     */
    fun setSelectedModel(model: CommonFilterPopup.() -> CommonFilterSelectableModel?): CommonFilterPopup {
        selectedModels.clear()
        model()?.also(selectedModels::add)
        adapter.selectSingle { model() }
        return this
    }

    /**
     * Same as setSelectedModel: models() is called twice and should give the same list each time.
     */
    fun setSelectedModels(models: CommonFilterPopup.() -> List<CommonFilterSelectableModel>): CommonFilterPopup {
        selectedModels.clear()
        selectedModels.addAll(models())
        adapter.replaceSelection { models() }
        return this
    }

    /**
     * Guards against a second show. showAnchored itself does not check whether the popup is
     * already showing.
     */
    fun show(anchor: View) {
        if (isShowing()) {
            return
        }
        showAnchored(anchor)
    }

    fun showAnchored(anchor: View) {
        recycler?.also {
            ViewCompat.setNestedScrollingEnabled(it, true)  // 激活RecyclerView的嵌套滚动
        }
        // showAnchored前将选择列表中的内容复制到临时列表中，后续操作将动态改变临时列表，在复位或确认后会重新赋值
        tempSelection.clear()
        tempSelection.addAll(selectedModels)
        adapter.replaceSelection { tempSelection }

        val screenHeight = getScreenHeight()
        // Target height is the screen height minus the anchor's screen bottom minus 40dp, capped at
        // MAX_HEIGHT. For example, with height 2340px, bottom 300px and density 3 (40dp = 120px),
        // the result is 1920, capped at 1560.
        var end = min(screenHeight - (anchor.locateOnScreen()?.bottom ?: 0) - 40f.dpToPx(), MAX_HEIGHT)
        Log.d(TAG, "origin end = $end")
        // This shrinks the popup to fit short lists. The wrapper is measured at full screen width
        // with no height limit to get its natural height. For example, with end 1560 and a
        // measured height of 900, end becomes 900. A measured height of 0 leaves end at 1560.
        if (models.isNotEmpty()) {
            // 如果数据元素没有填满分配的空间，按实际需要的空间分配
            contentWrapper?.also { contentWrapper ->
                contentWrapper.measure(
                    View.MeasureSpec.makeMeasureSpec(context.resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                val measuredHeight = contentWrapper.measuredHeight
                if (measuredHeight in 1 until end) {
                    end = contentWrapper.measuredHeight
                }
            }
        }
        // The wrapper's current laid-out height is the animation start, so a wrapper already at
        // the target height skips the animation.
        val start = contentWrapper?.height ?: 0
        contentWrapper?.also {
            it.layoutParams = it.layoutParams.apply {
                height = end
            }
        }

        Log.d(TAG, "start = $start, end = $end")
        if (start == end) {
            // Only API level 24 takes this path. It places the popup at x 0 and the anchor's
            // on-screen bottom, inside the activity's decor view. If locateOnScreen returns null,
            // nothing is shown.
            if (Build.VERSION.SDK_INT == 24) {
                anchor.locateOnScreen()?.also {
                    val parent = when (context) {
                        is Activity -> context.window.decorView
                        is Fragment -> context.requireActivity().window.decorView
                        else -> anchor
                    }
                    popup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, it.bottom)
                }
            } else {
                popup.showAsDropDown(anchor)
            }
            return
        }
        if (null != contentWrapper) {
            // The popup is shown when the animation starts, so the wrapper grows from start to end
            // while it is visible.
            showCollapseExpand(start..end, {
                        if (Build.VERSION.SDK_INT == 24) {
                            anchor.locateOnScreen()?.also {
                                val parent = when (context) {
                                    is Activity -> context.window.decorView
                                    is Fragment -> context.requireActivity().window.decorView
                                    else -> anchor
                                }
                                popup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, it.bottom)
                            }
                        } else {
                            popup.showAsDropDown(anchor)
                        }
                    }, {})
        } else {
            if (Build.VERSION.SDK_INT == 24) {
                anchor.locateOnScreen()?.also {
                    val parent = when (context) {
                        is Activity -> context.window.decorView
                        is Fragment -> context.requireActivity().window.decorView
                        else -> anchor
                    }
                    popup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, it.bottom)
                }
            } else {
                popup.showAsDropDown(anchor)
            }
        }
    }

    /**
     * Position 0 with id -1 is treated as the "all" entry. In multi-select, tapping it selects
     * every item, including the entry itself. In single-select, only the entry is selected, so
     * confirm then reports an empty id list.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        pendingReset = false
        val model = adapter.getItem(position) as? CommonFilterSelectableModel ?: return
        if (position == 0 && model.id == -1) {
            tempSelection.clear()
            if (multiSelect) {
                tempSelection.addAll(adapter.data as ArrayList<CommonFilterSelectableModel>)
            } else {
                tempSelection.add(model)
            }
        } else if (tempSelection.contains(model)) {
            if (multiSelect) {
                tempSelection.remove(model)
            }
        } else {
            // Single-select replaces the choice, while multi-select adds to it. Selecting one item
            // never removes the "all" entry.
            if (!multiSelect) {
                tempSelection.clear()
            }
            tempSelection.add(model)
        }
        this.adapter.replaceSelection { tempSelection }
        if (!multiSelect) {
            // 单选支持点击后立即回调并关闭
            selectedModels.clear()
            selectedModels.addAll(tempSelection)
            tempSelection.clear()
            confirmListener?.confirm()
            dismiss()
        }
    }

    /**
     * The model is appended without clearing or checking for duplicates. A null result changes
     * nothing.
     */
    fun addSelectedModel(model: CommonFilterPopup.() -> CommonFilterSelectableModel?): CommonFilterPopup {
        model()?.also { selected ->
            selectedModels.add(selected)
            adapter.addSelection { selected }
        }
        return this
    }

    /**
     * Like setSelectedModels, models() is evaluated twice, once for each target list.
     */
    fun appendSelectedModels(models: CommonFilterPopup.() -> List<CommonFilterSelectableModel>): CommonFilterPopup {
        selectedModels.addAll(models())
        adapter.appendSelections { models() }
        return this
    }

    /**
     * Does nothing when the popup is not showing. Otherwise it animates the wrapper from its last
     * measured height to 0 and only then dismisses the window.
     */
    fun dismiss() {
        if (!popup.isShowing) {
            return
        }
        if (null != contentWrapper) {
            contentWrapper?.also {
                animateHeight(it.measuredHeight, 0) {
                    popup.dismiss()
                }
            }
        } else {
            popup.dismiss()
        }
    }

    fun withDismissListener(onDismiss: CommonFilterPopup.() -> PopupWindow.OnDismissListener?): CommonFilterPopup {
        dismissListener = onDismiss()
        return this
    }

    /**
     * The ids are read at confirm time, and every -1 is removed. For example, committed ids [-1,
     * 3, 7] are reported as [3, 7].
     */
    fun setOnConfirmed(onConfirmed: (List<Int>) -> Unit) {
        confirmListener = object : ConfirmListener {
            override fun confirm() {
                onConfirmed(selectedModels.map { it.id }.toMutableList().apply {
                    removeAll { it == -1 }
                })
            }
        }
    }

    /**
     * range.first is the starting height and range.last the target height. The callbacks are
     * passed straight to animateHeight.
     */
    private fun showCollapseExpand(range: IntRange, onAnimationStart: () -> Unit, onAnimationEnd: () -> Unit) {
        contentWrapper?.also {
            Log.d("collapseExpand", "start = ${range.first}")
            it.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            Log.d("collapseExpand", "end = ${range.last}")
            animateHeight(range.first, range.last, onAnimationStart, onAnimationEnd)
        }
    }

    /**
     * Each animation frame writes the animated value into the wrapper's layout height over 300 ms.
     * A cancelled animation never calls onAnimationEnd, so end actions such as the popup dismiss
     * run only after a completed run.
     */
    private fun animateHeight(start: Int, end: Int, onAnimationStart: () -> Unit = {}, onAnimationEnd: () -> Unit = {}) {
        contentWrapper?.also { view ->
            ValueAnimator.ofInt(start, end).apply {
                addUpdateListener {
                    view.layoutParams = view.layoutParams.apply {
                        height = it.animatedValue as Int
                    }
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        onAnimationStart()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        onAnimationEnd()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                duration = 300
                this.start()
            }
        }
    }

    companion object {
        private const val TAG = "CommonFilterPopup"
        private const val EXPIRY_MS = 5 * 60 * 1000L  // 缓存失效时长
        /**
         * MAX_HEIGHT is converted to pixels once, and it caps the target height computed in
         * showAnchored.
         */
        private val MAX_HEIGHT = 520f.dpToPx()
    }

    /**
     * Called after the committed selection is updated, from confirm or from a single-select click.
     */
    interface ConfirmListener {
        fun confirm()
    }


}
