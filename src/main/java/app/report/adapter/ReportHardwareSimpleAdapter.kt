/*
 * Binds a hardware-check row with a simpler layout than the style-driven adapter, with no check
 * style, price or detail line, so only the item's query state decides what shows. A footer row
 * gets an outlined background and hides its children, while other rows get a filled background and
 * their name. A queried row shows its value in its colour resource, a row in the re-query state
 * shows the query view, and a querying row shows the loading view; each is hidden otherwise.
 */
package app.report.adapter

import android.util.Log
import androidx.core.content.ContextCompat
import app.filter.adapter2.LayoutFilterAdapter
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.ReportHardwareModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReportHardwareSimpleAdapter(layoutResId: Int) : LayoutFilterAdapter<ReportHardwareModel>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: ReportHardwareModel) {

        Log.d("ReportHardwareAdapter", "item = $item")
        holder.setVisible(R.id.report_hardware_item_name, !item.footer)
        holder.setVisible(R.id.report_hardware_item_status, !item.footer)
        holder.setVisible(R.id.report_hardware_item_loading, !item.footer)
        holder.setVisible(R.id.report_hardware_query_insurance, !item.footer)
        //默认状态
        holder.setText(R.id.report_hardware_query_insurance, "-")
        if (item.footer) {
            holder.setBackgroundResource(R.id.report_hardware_item_layout, R.drawable.bg_solid_white_stroke_cccccc_corner_4_rect)
        } else {
            holder.setBackgroundResource(R.id.report_hardware_item_layout, R.drawable.bg_solid_f7f7f7_corner_4_rect)
            holder.setText(R.id.report_hardware_item_name, item.name)
            Log.d("ReportDetailHardware", "key = ${item.key}, state = ${item.state}")

            if (item.state == ReportHardwareModel.ReportHardwareState.STATE_QUERIED.state) {
                holder.setText(R.id.report_hardware_item_status, item.value)
                holder.setTextColor(R.id.report_hardware_item_status, ContextCompat.getColor(context, item.valueTxtColorRes))
            }
            holder.setGone(R.id.report_hardware_item_status, item.state != ReportHardwareModel.ReportHardwareState.STATE_QUERIED.state)
            holder.setGone(R.id.report_hardware_query_insurance, item.state != ReportHardwareModel.ReportHardwareState.STATE_RE_QUERY.state)
            holder.setGone(R.id.report_hardware_item_loading, item.state != ReportHardwareModel.ReportHardwareState.STATE_QUERYING.state)
        }
    }
}
