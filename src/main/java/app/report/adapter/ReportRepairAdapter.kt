/*
 * Binds one repair-check row with its name and value. The value is coloured by the item's isNormal
 * flag, and its trailing drawable is picked from the page type given at construction.
 */
package app.report.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import app.filter.adapter2.LayoutFilterAdapter
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.ReportRepairModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReportRepairAdapter(layoutResId: Int, private val type: ReportPageType) : LayoutFilterAdapter<ReportRepairModel>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: ReportRepairModel) {
        holder.setText(R.id.report_repair_normal_item_name, item.name)
        holder.setText(R.id.report_repair_normal_status, item.value)
        holder.getView<TextView>(R.id.report_repair_normal_status).apply {
            // A normal item takes textColor1 and any other item takes commonColorRed.
            when {
                item.isNormal -> setTextColor(ContextCompat.getColor(context, R.color.textColor1))
                else -> setTextColor(ContextCompat.getColor(context, R.color.commonColorRed))
            }
            when{
                // The repair page gets a grey arrow, the repair home page gets a normal or
                // abnormal icon from isNormal, and any other page type has its end drawable
                // cleared.
                type == ReportPageType.TYPE_REPORT_REPAIR ->setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_grey, 0)
                type == ReportPageType.TYPE_REPORT_REPAIR_HOME ->{
                    val icon = if (item.isNormal) R.drawable.ic_normal else R.drawable.ic_abnormal
                    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, icon, 0)
                }
                else -> setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }
}
