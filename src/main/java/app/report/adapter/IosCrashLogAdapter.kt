/*
 * Fills each crash log row with the item's log time and content. The row layout comes from the
 * constructor's layout resource.
 */
package app.report.adapter

import app.filter.adapter2.LayoutFilterAdapter
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.IosCrashLogResp
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class IosCrashLogAdapter(layoutResId: Int) : LayoutFilterAdapter<IosCrashLogResp.CrashLog>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: IosCrashLogResp.CrashLog) {
        holder.apply {
            setText(R.id.ios_sys_crash_logs_date_content, item.logTime)
            setText(R.id.ios_sys_crash_logs_reason_content, item.content)
        }
    }
}
