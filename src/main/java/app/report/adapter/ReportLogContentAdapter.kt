/*
 * Binds one log line: its name, its content, and the content's colour, which the item holds as a
 * colour resource id resolved through the adapter's context on every bind.
 */
package app.report.adapter

import androidx.core.content.ContextCompat
import app.filter.adapter2.LayoutFilterAdapter
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.model.ReportLogContentModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReportLogContentAdapter(logsContent: MutableList<ReportLogContentModel>) : LayoutFilterAdapter<ReportLogContentModel>(R.layout.report_log_content_item_layout, logsContent) {

    override fun convert(holder: BaseViewHolder, item: ReportLogContentModel) {

        holder.setText(R.id.report_log_content_title,item.name)
        holder.setText(R.id.report_log_content,item.content)
        holder.setTextColor(R.id.report_log_content, ContextCompat.getColor(context, item.contentColor))

    }
}
