package app.report.adapter

import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.phone_check.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.mmkv.MMKV

/**
 * Writes the current pixel height of the usage-info RecyclerView to the default MMKV store under a
 * fixed key. Nothing is written if defaultMMKV returns null.
 */
class SaveListHeightTask(private val holder: BaseViewHolder) : Runnable {
    override fun run() {
        MMKV.defaultMMKV()
            ?.encode(
                "mmkv_key_report_usageinfo_height",
                holder.getView<RecyclerView>(R.id.report_detail_v2_usage_info_list).height
            )
    }
}
