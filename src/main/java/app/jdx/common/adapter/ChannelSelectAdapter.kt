/*
 * Shows a single-choice channel list in a RecyclerView, using each item's id as the view type and
 * -1 for an add row. Selecting a normal row rewrites the selected flag of every item and passes
 * the chosen id and name to onChannelSelect. The add row opens ChannelAddDialog and hands the
 * returned name to onChannelAdded. The adapter itself never inserts the new channel into items;
 * that is left to the receiver of onChannelAdded.
 */
package app.jdx.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.ui.ChannelAddDialog
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ChannelSelectAdapter(
    val activity: FragmentActivity,
    private var items: MutableList<CommonFilterSelectableModel>,
    private val onChannelSelect: (id: Int, name: String) -> Unit,
    private val onChannelAdded: (channelName: String) -> Unit
) : RecyclerView.Adapter<BaseViewHolder>() {
    override fun getItemCount(): Int = items.size
    override fun getItemViewType(position: Int): Int = items[position].id

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) != -1) {
            holder.getView<ImageView>(R.id.product_model_selector)
                .isSelected = items[position].selected
            holder.setText(R.id.product_model_name, items[position].name)
            // The clicked position is fixed when the row is bound. notifyDataSetChanged afterwards
            // rebinds every row, so only the clicked row's selector shows as selected.
            holder.itemView.setOnClickListener {
                items.forEachIndexed { index, itemEntity ->
                    itemEntity.selected = (position == index)
                }
                onChannelSelect.invoke(
                    items[position].id,
                    items[position].name
                )
                notifyDataSetChanged()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        } else {
            holder.itemView.setOnClickListener {
                val dialog = ChannelAddDialog.create()
                // The dialog reports only a name, not an id, so the caller decides how the new
                // channel is stored and shown.
                dialog.withCallback { channelName -> onChannelAdded.invoke(channelName) }
                dialog.show(activity.supportFragmentManager, "recycle_confirm_add_dialog")
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The add row reuses the cancel-reason add layout and overwrites its tv_content text with
        // the channel label, so that layout must contain a TextView with that id.
        return if (viewType == -1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.dialog_report_cancel_reason_add_item, parent, false)
            view.findViewById<TextView>(R.id.tv_content).text = "+ 新增渠道"
            BaseViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.product_model_item_layout, parent, false)
            BaseViewHolder(view)
        }
    }
}
