/*
 * Shows a store's employees as rows with name, number, formatted phone and a colored status label.
 * Taps on the contact and edit buttons go back to the owner through onClickCallback with the
 * tapped view's id and the row position. The list is held by reference in data, and setNewData
 * swaps it and redraws every row.
 */
package app.home.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.text.formatPhoneNumber
import app.ui.helper.dpToPx
import com.qualador.jdx.jdx_common.resp.KaStoreEmployeeListResp
import com.qualador.jdx.machineman.R
import kotlinx.android.synthetic.main.layout_item_member_info.view.*

class StoreEmployeeAdapter(
    var data: MutableList<KaStoreEmployeeListResp>,
    val onClickCallback: (viewId: Int, position: Int) -> Unit
) : RecyclerView.Adapter<StoreEmployeeAdapter.StoreEmployeeViewHolder>() {


    // viewType is ignored because every row inflates the same member-info layout from the parent.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreEmployeeViewHolder {
        return StoreEmployeeViewHolder(parent)
    }


    override fun onBindViewHolder(holder: StoreEmployeeViewHolder, position: Int) {
        // Only the row at position data.size - 1 gets 12dp of bottom padding.
        if (position == data.size - 1) {
            holder.itemView.setPadding(0, 0, 0, 12f.dpToPx())
        }
        holder.itemView.tv_member_name.text = data[position].shopEmployeeName
        holder.itemView.tv_member_num.text = "店员编号 : ${data[position].showNo}"
        holder.itemView.tv_member_tel.text = "手机号 : ${data[position].phone.formatPhoneNumber()}"
        // Status 0 shows the stopped label in textColor3, 1 the enabled label in colorSecondary3,
        // and 2 the pending-activation label in commonColorRed; other values set no label here.
        when (data[position].status) {
            0 -> {
                holder.itemView.tv_member_state.setTextColor(
                    ContextCompat.getColor(holder.itemView.context, com.qualador.jdx.ui_core.R.color.textColor3)
                )
                holder.itemView.tv_member_state.text = "已停用"
            }
            1 -> {
                holder.itemView.tv_member_state.setTextColor(
                    ContextCompat.getColor(holder.itemView.context, com.qualador.jdx.ui_core.R.color.colorSecondary3)
                )
                holder.itemView.tv_member_state.text = "启用中"
            }
            2 -> {
                holder.itemView.tv_member_state.setTextColor(
                    ContextCompat.getColor(holder.itemView.context, com.qualador.jdx.ui_core.R.color.commonColorRed)
                )
                holder.itemView.tv_member_state.text = "待激活"
            }
        }

        holder.itemView.tv_connect_member.text = "联系店员"
        holder.itemView.tv_edit.text = "编辑"

        // One listener serves both buttons, so the caller tells them apart by view id, for example
        // tv_edit versus tv_connect_member; position is captured at bind time.
        val listener = View.OnClickListener {
            onClickCallback.invoke(it.id, position)
        }
        holder.itemView.tv_connect_member.setOnClickListener(listener)
        holder.itemView.tv_edit.setOnClickListener(listener)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    // Keeps the given list itself rather than a copy, then redraws all rows; later edits to
    // newData appear on the next bind.
    fun setNewData(newData: MutableList<KaStoreEmployeeListResp>) {
        data = newData
        notifyDataSetChanged()
    }


    // The parent is used only for its context and as the layout parent; the inflated row is not
    // attached to it here.
    class StoreEmployeeViewHolder(itemView: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(itemView.context).inflate(R.layout.layout_item_member_info, itemView, false)
    )
}
