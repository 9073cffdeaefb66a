/*
 * Shows store details as rows with name, number, formatted phone, an optional used amount and a
 * coloured status label. Each row also has buttons to call the store or open its edit screen. Only
 * the first row shows the channel name as a header. When the edit screen reports back,
 * onChangedCallBack lets the owner reload. updateData swaps in a new list and redraws every row.
 */
package app.home.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.text.callPhone
import app.common.text.formatPhoneNumber
import app.report.types.EnableStatus
import app.ui.helper.dpToPx
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.resp.StoreDetalEntity
import com.qualador.jdx.machineman.R
import com.qualador.jdx.machineman.ka.ui.KaStoreEditActivity
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPUtils

class StoreAdapter(
    var data: ArrayList<StoreDetalEntity>?,
    var allSelectStatus: Boolean,
    val storeStatus: Int,
    val activity: BaseActivity,
    val onSelectedCallBack: (String, Boolean) -> Unit,
    val onChangedCallBack: () -> Unit
) : RecyclerView.Adapter<StoreAdapter.StoreViewHolder>() {

    /**
     * Inflates layout_store_item into the parent without attaching it, as RecyclerView requires.
     */
    class StoreViewHolder(itemView: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(itemView.context)
                .inflate(R.layout.layout_store_item, itemView, false)
        )

    /**
     * Dials the entity's phone, passing an empty string when the entity or its phone is null.
     */
    class PhoneClickListener(val entity: StoreDetalEntity?) : View.OnClickListener {
        override fun onClick(v: View) {
            val phone = entity?.phone ?: ""
            callPhone(phone)
        }
    }

    /**
     * A null list counts as zero rows, so onBindViewHolder is then never called.
     */
    override fun getItemCount(): Int = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StoreViewHolder(parent)

    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        val item = holder.itemView
        // Nullable only because data is; for a shown position within a non-null list this is that
        // row's store.
        val entity = data?.get(position)
        // Only the first row shows the channel header with 15dp top padding; the header is
        // hidden first, so a recycled holder does not keep it.
        item.findViewById<TextView>(R.id.tv_store_series).visibility = View.GONE
        if (position == 0) {
            val seriesName = entity?.channelName
            if (!seriesName.isNullOrEmpty()) {
                item.findViewById<TextView>(R.id.tv_store_series).apply {
                    visibility = View.VISIBLE
                    text = entity?.channelName
                    val vTop = 15f.dpToPx()
                    setPadding(0, vTop, 0, 0)
                }
            }
        }
        item.findViewById<TextView>(R.id.tv_member_name).text = entity?.shopName.toString()
        item.findViewById<TextView>(R.id.tv_member_num).text =
            "门店编号 : " + entity?.showNo
        item.findViewById<TextView>(R.id.tv_member_tel).text = "手机号 : " + entity?.phone?.let {
            it.formatPhoneNumber()
        }

        item.findViewById<TextView>(R.id.tv_mi_coin_used).apply {
            // 仅在开关 sp_fund_is_show 开启且已使用数大于零时显示
            visibility = View.GONE
            // With no entity the label stays hidden from the reset above.
            entity?.also {
                val cost = it.cost
                // Reads the flag on every bind, so a change in preferences shows after the next
                // rebind.
                if (SPUtils.getInstance().getBoolean("sp_fund_is_show") && cost > 0) {
                    visibility = View.VISIBLE
                    text = "已使用 : $cost"
                }
            }
        }

        item.findViewById<TextView>(R.id.tv_connect_member).apply {
            text = "联系门店"
            // A new listener per bind captures this row's entity, so a recycled view calls the
            // current store.
            setOnClickListener(PhoneClickListener(entity))

        }

        item.findViewById<TextView>(R.id.tv_edit).apply {
            text = "编辑"
            setOnClickListener {
                // Opens the edit screen for this shop number (empty if missing) and channel; the
                // trailing lambda runs when that screen reports back.
                KaStoreEditActivity.start(
                    activity,
                    entity?.shopNo ?: "",
                    entity?.channelId
                ) {
                    // Lets the owner reload the list, for example through updateData.
                    onChangedCallBack.invoke()
                }
            }
        }

        item.findViewById<TextView>(R.id.tv_member_state).apply {
            // Any other status, or a null entity, sets neither text nor colour, leaving whatever
            // the view held before.
            when (entity?.status) {
                EnableStatus.STATUS_UN_ACTIVE.status -> {
                    text = EnableStatus.STATUS_UN_ACTIVE.statusName
                    setTextColor(
                        ColorUtils.getColor(
                            com.qualador.jdx.ui_core.R.color.commonColorRed
                        )
                    )
                }
                EnableStatus.STATUS_ACTIVE.status -> {
                    text = EnableStatus.STATUS_ACTIVE.statusName
                    setTextColor(
                        ColorUtils.getColor(
                            com.qualador.jdx.ui_core.R.color.colorSecondary3
                        )
                    )
                }
                EnableStatus.STATUS_STOP.status -> {
                    text = EnableStatus.STATUS_STOP.statusName
                    setTextColor(
                        ColorUtils.getColor(
                            com.qualador.jdx.ui_core.R.color.textColor3
                        )
                    )
                }
            }
        }
    }

    /**
     * Replaces the list reference and the select flag. Since no finer change is computed,
     * notifyDataSetChanged rebinds every row.
     */
    fun updateData(list: ArrayList<StoreDetalEntity>, status: Boolean) {
        data = list
        allSelectStatus = status
        notifyDataSetChanged()
    }
}
