/*
 * Binds one dated entry of a report log together with a nested list of its log lines.
 */
package app.report.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.filter.adapter2.LayoutFilterAdapter
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.model.ReportLogModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReportLogAdapter(logs: MutableList<ReportLogModel>) :
    LayoutFilterAdapter<ReportLogModel>(R.layout.report_log_item_layout, logs) {

    override fun convert(holder: BaseViewHolder, item: ReportLogModel) {
        // The connecting divider is hidden only on the last row; with three entries, the row at
        // position 2 hides it.
        holder.setGone(R.id.report_log_left_divider, holder.adapterPosition == data.size - 1)
        holder.setText(R.id.report_log_date,item.title)
        holder.getView<RecyclerView>(R.id.report_log_content_list).apply {
            // A fresh content adapter is built on every bind, and an entry with no lines hides the
            // nested list.
            visibility = if (item.logs.isEmpty()) View.GONE else View.VISIBLE
            adapter = ReportLogContentAdapter(item.logs)
        }

    }
}
