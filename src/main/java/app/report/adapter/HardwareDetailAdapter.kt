/*
 * Binds each hardware detail item to a row. The name text gets a good or error icon at the start
 * and a next-arrow at the end. Its text is the normal colour or red, depending on isNormal.
 */
package app.report.adapter

import android.widget.TextView
import app.filter.adapter2.LayoutFilterAdapter
import com.qualador.jdx.jdx_common.resp.ReportApiModel
import com.qualador.jdx.phone_check.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HardwareDetailAdapter(layoutResId: Int) : LayoutFilterAdapter<ReportApiModel.LocalReportApiModel.HardWareDetailFormatApiModel.Item>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: ReportApiModel.LocalReportApiModel.HardWareDetailFormatApiModel.Item) {
        holder.getView<TextView>(R.id.inspection_item_name).apply {
            text = item.name
            val drawableID =
                if (item.isNormal) R.drawable.ic_inspection_item_good else R.drawable.ic_inspection_item_error
            // Relative placement puts the status icon at the start and the arrow at the end. Zero
            // leaves the top and bottom slots empty.
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawableID, 0, R.drawable.ic_navigate_next_c8c8c8_18dp, 0)
            setTextColor(if (item.isNormal) context.getColor(R.color.textColor1) else context.getColor(R.color.commonColorRed))
        }
    }
}
