/*
 * Drives a single-choice list of cancel reasons in a RecyclerView. Each item's id doubles as its
 * view type, and id -1 marks an add row. onCreateViewHolder picks the layout from that type.
 * onBindViewHolder wires the clicks: a normal row rewrites the shared selected flags in items and
 * reports its id, while the add row opens CancelReasonsAddDialog and reports the id the dialog
 * returns as customized.
 */
package app.jdx.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.ui.CancelReasonsAddDialog
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class CancelReasonsAdapter(
    val activity: FragmentActivity,
    private val items: List<CommonFilterSelectableModel>,
    private val callback: ((reasonId: Int, isCustomized: Boolean) -> Unit)?,
) : RecyclerView.Adapter<BaseViewHolder>() {
    override fun getItemCount(): Int = items.size
    /**
     * Because the id is returned here, every distinct id becomes its own view type, and only -1 is
     * treated specially.
     */
    override fun getItemViewType(position: Int): Int = items[position].id

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) != -1) {
            holder.getView<ImageView>(R.id.product_model_selector)
                .isSelected = items[position].selected
            holder.setText(R.id.product_model_name, items[position].name)
            // The position is captured when the row is bound. A click clears every other item's
            // flag so only the clicked one stays selected. notifyDataSetChanged then rebinds all
            // rows so each selector icon matches its flag.
            holder.itemView.setOnClickListener {
                items.forEachIndexed { index, itemEntity ->
                    itemEntity.selected = (position == index)
                }
                callback?.invoke(items[position].id, false)
                notifyDataSetChanged()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        } else {
            holder.itemView.setOnClickListener {
                val dialog = CancelReasonsAddDialog.create()
                // Dialog results are reported with isCustomized true and normal rows with false. A
                // null callback means clicks still change selection but nothing is reported.
                dialog.withCallback { reasonId -> callback?.invoke(reasonId, true) }
                dialog.show(activity.supportFragmentManager, "recycle_confirm_add_dialog")
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == -1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.dialog_report_cancel_reason_add_item, parent, false)
            BaseViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.product_model_item_layout, parent, false)
            BaseViewHolder(view)
        }
    }
}
