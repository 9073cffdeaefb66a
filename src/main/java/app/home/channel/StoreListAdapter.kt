/*
 * Shows a list of stores, each with a selection toggle, an owner group header, contact and edit
 * actions, and status and channel labels. onBindViewHolder fills one row from storeList. Selection
 * is wired only when storeStatus is the active status: each toggle is stored in selectedByShop,
 * keyed by shopNo, and reported through onSelectedCallBack. allSelected is the default for rows
 * not yet toggled. refreshData swaps the list and that default, clears the per-row choices and
 * rebinds every row. Edit opens KaStoreEditActivity and forwards its result to onChangedCallBack.
 */
package app.home.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class StoreListAdapter(
    data: ArrayList<StoreDetalEntity>,
    allSelectStatus: Boolean,
    val storeStatus: Int,
    val activity: BaseActivity,
    val onSelectedCallBack: (String, Boolean) -> Unit,
    val onChangedCallBack: (Int?) -> Unit
) : RecyclerView.Adapter<StoreListAdapter.StoreViewHolder>() {
    /**
     * The adapter reads this list directly; refreshData assigns a new one before calling
     * notifyDataSetChanged.
     */
    var storeList: ArrayList<StoreDetalEntity> = data
    var allSelected: Boolean = allSelectStatus
    /**
     * Holds only rows toggled since the last refreshData. A missing key means the row follows
     * allSelected.
     */
    private val selectedByShop = HashMap<String, Boolean>()
    override fun getItemCount() = storeList.size

    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        val item = holder.itemView
        val store = storeList[position]
        // When the list is not showing active stores, this block sets neither the row click
        // listener nor the radio icon's visibility.
        if (storeStatus == EnableStatus.STATUS_ACTIVE.status) {
            item.findViewById<View>(R.id.layout_store_info).setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View?) {
                    item.findViewById<ImageView>(R.id.iv_radiobutton_icon).let {
                        // The icon's selected state is flipped first. The map and the callback
                        // then read the flipped state, so both record the new choice.
                        it.isSelected = !item.findViewById<ImageView>(R.id.iv_radiobutton_icon).isSelected
                    }
                    selectedByShop[store.shopNo] = item.findViewById<ImageView>(R.id.iv_radiobutton_icon).isSelected
                    onSelectedCallBack(store.shopNo, item.findViewById<ImageView>(R.id.iv_radiobutton_icon).isSelected)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
            item.findViewById<ImageView>(R.id.iv_radiobutton_icon).let {
                it.visibility = View.VISIBLE
                // Each bind restores the row's own toggled state, falling back to the list-wide
                // flag for rows that have not been toggled.
                it.isSelected = selectedByShop[store.shopNo] ?: allSelected
            }
        }

        // The owner header appears on the first row of each run of equal shopBossName values, so
        // it relies on storeList being grouped by owner. For owners A, A, B, headers appear on
        // rows 0 and 2. Rows with a header get 5dp of top padding instead of 0dp.
        if (position > 0 && !store.shopBossName.isNullOrEmpty() && store.shopBossName != storeList[position - 1].shopBossName) {
            item.findViewById<TextView>(R.id.tv_store_series).let {
                it.visibility = View.VISIBLE
                it.text = store.shopBossName
            }
            item.setPadding(dpToPx(12f), dpToPx(5f), dpToPx(12f), dpToPx(10f))
        } else {
            item.findViewById<TextView>(R.id.tv_store_series).visibility = View.GONE
            item.setPadding(dpToPx(12f), dpToPx(0f), dpToPx(12f), dpToPx(10f))
        }

        // The first row always gets 15dp of top padding. It shows the header only when an owner
        // name exists; otherwise the header stays GONE from the branch above.
        if (position == 0) {
            item.setPadding(dpToPx(12f), dpToPx(15f), dpToPx(12f), dpToPx(10f))
            if (!store.shopBossName.isNullOrEmpty()) {
                item.findViewById<TextView>(R.id.tv_store_series).let {
                    it.visibility = View.VISIBLE
                    it.text = store.shopBossName
                }
            }
        }

        item.findViewById<TextView>(R.id.tv_member_name).text = store.shopName
        item.findViewById<TextView>(R.id.tv_member_num).text = "门店编号 : " + store.showNo
        item.findViewById<TextView>(R.id.tv_member_tel).text = "手机号 : " + store.phone.formatPhoneNumber()
        // A non-empty shareShopName marks a store that applied by scanning that shop's code, and
        // the label names it.
        if (!store.shareShopName.isNullOrEmpty()) {
            item.findViewById<TextView>(R.id.tv_share_from).visibility = View.VISIBLE
            item.findViewById<TextView>(R.id.tv_share_from).text = "通过【" + store.shareShopName + "】扫码申请"
        } else {
            item.findViewById<TextView>(R.id.tv_share_from).visibility = View.GONE
        }

        item.findViewById<TextView>(R.id.tv_mi_coin_used).let {
            // The label is hidden at the start of each bind. It is shown only when the stored
            // "sp_fund_is_show" flag is true and cost is positive.
            it.visibility = View.GONE
            val cost = store.cost
            if (SPUtils.getInstance().getBoolean("sp_fund_is_show") && cost > 0) {
                it.visibility = View.VISIBLE
                it.text = "已使用 : ${store.cost}"
            }
        }

        item.findViewById<TextView>(R.id.tv_connect_member).apply {
            text = "联系门店"
            // Each bind attaches a new PhoneClickListener holding this row's store.
            setOnClickListener(PhoneClickListener(store))
        }

        item.findViewById<TextView>(R.id.tv_edit).apply {
            text = "编辑"
            setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View?) {
                    // The edit screen is opened for this shopNo. The Int? it returns is passed on
                    // unchanged to onChangedCallBack.
                    KaStoreEditActivity.start(activity, store.shopNo, null) {
                        onChangedCallBack(it)
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }

            })
        }

        item.findViewById<TextView>(R.id.tv_member_state).let { memberState ->
            when (store.status) {
                EnableStatus.STATUS_ACTIVE.status -> {
                    memberState.text = EnableStatus.STATUS_ACTIVE.statusName
                    memberState.setTextColor(ColorUtils.getColor(com.qualador.jdx.ui_core.R.color.colorSecondary3))
                }
                EnableStatus.STATUS_STOP.status -> {
                    memberState.text = EnableStatus.STATUS_STOP.statusName
                    memberState.setTextColor(ColorUtils.getColor(com.qualador.jdx.ui_core.R.color.textColor3))
                }
                else -> {
                    if (store.status == EnableStatus.STATUS_UN_ACTIVE.status) {
                        memberState.text = EnableStatus.STATUS_UN_ACTIVE.statusName
                        memberState.setTextColor(ColorUtils.getColor(com.qualador.jdx.ui_core.R.color.commonColorRed))
                    }
                }
            }
        }

        (item.findViewById<View>(R.id.layout_store_info) as ConstraintLayout).apply {
            // With a channel, the info block has rounded top corners and the channel tag has
            // rounded bottom corners, so together they read as one card. Without a channel the
            // block is rounded on all corners.
            if (store.channelName.isNotEmpty()) {
                this.setBackgroundResource(com.qualador.jdx.ui_core.R.drawable.bg_top_round_white_rect)
                item.findViewById<TextView>(R.id.tv_channel).let {
                    it.visibility = View.VISIBLE
                    it.setBackgroundResource(com.qualador.jdx.ui_core.R.drawable.bg_bottom_round_fcf2d9_rect)
                    it.text = "所属渠道 : ${store.channelName}"
                }
            } else {
                item.findViewById<TextView>(R.id.tv_channel).visibility = View.GONE
                this.setBackgroundResource(com.qualador.jdx.ui_core.R.drawable.bg_white_corner8_rect_no_ripple)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder {
        return StoreViewHolder(parent)
    }

    /**
     * The row is inflated with attachToRoot false, leaving it to RecyclerView to attach the view.
     */
    class StoreViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_store_item, parent, false)
    )

    /**
     * Dials the phone number of the store it was built with, then reports the click for tracking.
     */
    class PhoneClickListener(val entity: StoreDetalEntity) : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View?) {
            callPhone(entity.phone)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }

    /**
     * Clearing selectedByShop makes every row fall back to newStatus. notifyDataSetChanged then
     * rebinds all visible rows with the new list.
     */
    fun refreshData(newData: ArrayList<StoreDetalEntity>, newStatus: Boolean) {
        storeList = newData
        allSelected = newStatus
        selectedByShop.clear()
        notifyDataSetChanged()
    }
}
