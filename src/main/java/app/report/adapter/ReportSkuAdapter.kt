/*
 * Renders each SKU attribute row as a fixed-width name plus a nested horizontal list of options.
 * Selection state lives in skuPropsMap, keyed by the hash of a non-blank key or else the numeric
 * id. Each row's SkuPropAdapter reads that map and the outer selectable flag. Clicking an
 * unselected option marks it solid yellow, notifies the listener, replaces that row's entry with a
 * one-item list and repaints the nested list. Outside code can replace the whole map with
 * setSkuProps and toggle editing with updateSelectable.
 */
package app.report.adapter

import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.core.util.putAll
import androidx.core.util.set
import androidx.recyclerview.widget.RecyclerView
import app.filter.adapter2.LayoutFilterAdapter
import app.filter.adapter2.MultiItemFilterAdapter
import app.sensors.tracking.SensorsTracker
import app.ui.helper.spToPx
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.PpvItem.CheckGrade
import com.qualador.jdx.phone_check.resp_model.ReportSkuModel
import com.qualador.jdx.phone_check.resp_model.ReportSkuPropModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *
 * sku选择器
 */
class ReportSkuAdapter(layoutId: Int) : LayoutFilterAdapter<ReportSkuModel>(layoutId) {

    /**
     * Stays null until setOnSkuSelectedCallback runs, so earlier selections reach no listener.
     */
    private var listener: OnSkuSelectedListener? = null

    /**
     * Maps a row key to its selected props; an absent entry means nothing is selected for that
     * row.
     */
    private val skuPropsMap = SparseArray<ArrayList<ReportSkuPropModel>>()

    /**
     * 编辑是否有效
     */
    private var selectable: Boolean = true

    /**
     * Rebuilds the row and a fresh nested adapter on every bind.
     */
    override fun convert(helper: BaseViewHolder, item: ReportSkuModel) {
        helper.getView<View>(R.id.report_selectable_item_name).apply {
            val lp = layoutParams
            // Width fits four 12sp characters: if spToPx(12f) gives 36, the width is 144 px.
            lp.width = spToPx(12f) * 4
            layoutParams = lp
        }

        helper.setText(R.id.report_selectable_item_name, item.name)
        val c = helper.getView<RecyclerView>(R.id.report_selectable_item_list)

        // Blank keys fall back to item.id. A missing entry or any exception yields an empty list,
        // which is treated as no selection.
        val org = try {
            val key = if (item.key.isNotBlank()) {
                item.key.hashCode()
            } else item.id
            skuPropsMap[key] ?: ArrayList<ReportSkuPropModel>()
        } catch (e: Exception) {
            ArrayList<ReportSkuPropModel>()
        }

        // The click path only ever stores one-element lists, so only data from setSkuProps can
        // show this indicator.
        helper.setVisible(R.id.report_selectable_item_name_indicator, org.size > 1)


        val adapter = SkuPropAdapter(item.props.toMutableList(), org)
        adapter.setOnItemClickListener { quickAdapter, view, position ->
            val dataList = try {
                val key = if (item.key.isNotBlank()) {
                    item.key.hashCode()
                } else item.id
                skuPropsMap[key] ?: ArrayList<ReportSkuPropModel>()
            } catch (e: Exception) {
                ArrayList<ReportSkuPropModel>()
            }

            // The click is tracked with the option name, or an empty name if the item is not a
            // ReportSkuPropModel.
            val skuItem = quickAdapter.getItem(position) as? ReportSkuPropModel
            SensorsTracker.trackClick(
                view, "com.qualador.jdx.phone_check.ui.report.ReportDetailV2Activity", *emptyArray(),
                clickName = skuItem?.itemValueName ?: ""
            )

            skuItem?.run {
                //单选 此处不允许取消选择
                if (!dataList.contains(this)) {
                    // Mutating the model itself is what makes SkuPropAdapter paint it in the
                    // solid-yellow style.
                    selectedGrade = CheckGrade.CHECK_GRADE_SOLID_YELLOW.grade

                    listener?.onSelected(skuItem)

                    val list = arrayListOf(this)
                    // This key comes from the prop's own key or parentId. It must equal the row's
                    // key (item.key hash or item.id), or the selection is lost on rebind.
                    val key = if (this.key.isNotBlank()) {
                        this.key.hashCode()
                    } else parentId
                    skuPropsMap[key] = list
                    (quickAdapter as SkuPropAdapter).setSelectedProps(list)
                    // Posting defers the scroll until after the layout pass that
                    // notifyDataSetChanged triggers.
                    c.post {
                        c.smoothScrollToPosition(position)
                    }
                }
            }
        }
        c.adapter = adapter
        if (org.isEmpty()) {
            return
        }
        //找出当前index
        val ind = item.props.indexOf(org.last())
        if (ind != -1) {
            c.scrollToPosition(ind)
        }
    }


    /**
     * A full rebind is needed because nested adapters read this flag only while binding.
     */
    fun updateSelectable(selectable: Boolean) {
        this.selectable = selectable
        notifyDataSetChanged()
    }

    /**
     * Copies entries into the existing map, keeping the list references, then rebinds every row.
     */
    fun setSkuProps(skus: SparseArray<ArrayList<ReportSkuPropModel>>) {
        skuPropsMap.clear()
        skuPropsMap.putAll(skus)
        notifyDataSetChanged()
    }

    /**
     * Wraps the lambda and replaces any earlier listener.
     */
    fun setOnSkuSelectedCallback(callback: ((ReportSkuPropModel) -> Unit)) {
        this.listener = SkuSelectedListenerAdapter(callback)
    }


    inner class SkuPropAdapter(
        datas: MutableList<ReportSkuPropModel>,
        selectedPro: ArrayList<ReportSkuPropModel>
    ) : MultiItemFilterAdapter<ReportSkuPropModel>(datas) {
        private var selectedProps: ArrayList<ReportSkuPropModel> = selectedPro
        /**
         * When nothing is selected, every normal option is marked selected as the default look.
         */
        override fun convert(helper: BaseViewHolder, item: ReportSkuPropModel) {
            when (item.itemType) {
                ReportSkuAdapter.SakTypeEnum.TYPE_NORMAL -> {
                    helper.setText(R.id.report_detail_selectable_sku_name, item.itemValueName)
                    //默认项选中
                    if (selectedProps.isEmpty()) {
                        helper.getView<TextView>(R.id.report_detail_selectable_sku_name).isSelected =
                            true
                    }
                }

                ReportSkuAdapter.SakTypeEnum.TYPE_ABNORMAL ->
                    helper.setText(
                        R.id.report_detail_selectable_sku_name_abnormal,
                        item.itemValueName
                    )
            }
            // This reads the outer adapter's flag, so disabling editing blocks clicks on every
            // option.
            helper.itemView.isEnabled = selectable
            if (selectedProps.contains(item)) { //包含自身
                // The grade comes from the stored list element equal to item. Grades other than
                // these three leave the background unchanged.
                val r = selectedProps.find { it == item }?.selectedGrade
                if (r == CheckGrade.CHECK_GRADE_DASH_YELLOW.grade) {
                    helper.itemView.setBackgroundResource(R.drawable.bg_solid_0dff9500_strok_ffd8a2_dash_rect)
                    (helper.itemView as TextView).setTextColor(Color.parseColor("#FF9500"))
                } else if (r == CheckGrade.CHECK_GRADE_SOLID_YELLOW.grade) {
                    helper.itemView.setBackgroundResource(R.drawable.bg_solid_1aff9500_stroke_ffd8a2_corner2_rect)
                    (helper.itemView as TextView).setTextColor(Color.parseColor("#FF9500"))
                } else if (r == CheckGrade.CHECK_GRADE_SOLID_RED.grade) {
                    helper.itemView.setBackgroundResource(R.drawable.bg_solid_1aff524a_stroke_ffc2b3_corner2_rect)
                    (helper.itemView as TextView).setTextColor(Color.parseColor("#FF542A"))
                }
            } else {
                // Unselected options are grey, and a lighter grey when editing is off.
                if (selectable) {
                    helper.itemView.setBackgroundResource(R.drawable.bg_solid_efefef_corner_2_rect)
                    (helper.itemView as TextView).setTextColor(Color.parseColor("#666666"))
                } else {
                    helper.itemView.setBackgroundResource(R.drawable.bg_solid_80efefef_corner_2_rect)
                    (helper.itemView as TextView).setTextColor(Color.parseColor("#C8C8C8"))
                }
            }
        }

        /**
         * Only itemType values 0 and 1 get layouts, and convert fills text only for these two.
         */
        init {
            addItemType(
                SakTypeEnum.TYPE_NORMAL,
                R.layout.report_detail_sku_normal_item_layout
            )
            addItemType(
                SakTypeEnum.TYPE_ABNORMAL,
                R.layout.report_detail_sku_abnormal_item_layout
            )
        }

        /**
         * Keeps the caller's list by reference rather than copying it, then repaints.
         */
        fun setSelectedProps(prop: ArrayList<ReportSkuPropModel>) {
            selectedProps = prop
            notifyDataSetChanged()
        }
    }

    /**
     * These values serve as the itemType that selects each option's layout.
     */
    object SakTypeEnum {
        const val TYPE_NORMAL = 0
        const val TYPE_ABNORMAL = 1
    }


    interface OnSkuSelectedListener {
        fun onSelected(selectedSku: ReportSkuPropModel)
    }

    private class SkuSelectedListenerAdapter(private val callback: ((ReportSkuPropModel) -> Unit)) :
        OnSkuSelectedListener {
        override fun onSelected(selectedSku: ReportSkuPropModel) {
            callback.invoke(selectedSku)
        }

    }
}
