/*
 * Draws transition logs as a vertical timeline. The first entry gets a highlighted dot, dark text
 * and no line above it. Later entries get a grey dot and lighter text, and the last entry has no
 * line below. The given list is copied into a mutable one for the base adapter.
 */
package app.report.adapter

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.filter.adapter2.LayoutFilterAdapter
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.TransitionLog
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 转件日志的适配器
 */
class TransitionLogAdapter(logsContent: List<TransitionLog>) : LayoutFilterAdapter<TransitionLog>(R.layout.report_detail_recycle_time_axis_item_layout, logsContent.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: TransitionLog) {
        holder.setText(R.id.tv_time_axis_status, item.statusName)
        holder.setText(R.id.tv_time_axis_time, item.dateString)
        // Every view property is set in both branches, because recycled rows would otherwise carry
        // over the first entry's styling.
        if (getItemPosition(item) == 0) {

            holder.getView<View>(R.id.view_time_axis_divider_top).visibility = View.INVISIBLE
            holder.getView<ImageView>(R.id.iv_time_axis_circle).setImageResource(R.drawable.bg_circle_dca648)
            holder.setTextColor(R.id.tv_time_axis_status, ContextCompat.getColor(context, R.color.textColor1))
            holder.setTextColor(R.id.tv_time_axis_time, ContextCompat.getColor(context, R.color.textColor1))

        } else {

            holder.getView<View>(R.id.view_time_axis_divider_top).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.iv_time_axis_circle).setImageResource(R.drawable.bg_dddddd_circle_dot)
            holder.setTextColor(R.id.tv_time_axis_status, ContextCompat.getColor(context, R.color.textColor3))
            holder.setTextColor(R.id.tv_time_axis_time, ContextCompat.getColor(context, R.color.textColor3))
        }
        // With a single entry, both the top and bottom lines are hidden, so only the highlighted
        // dot remains.
        if (getItemPosition(item) == itemCount - 1) {
            holder.getView<View>(R.id.view_time_axis_divider_bottom).visibility = View.INVISIBLE
        } else {
            holder.getView<View>(R.id.view_time_axis_divider_bottom).visibility = View.VISIBLE
        }
    }
}
