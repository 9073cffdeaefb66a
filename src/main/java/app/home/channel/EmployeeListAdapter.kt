/*
 * Binds one employee row of a store-member list: the divider, an icon chosen by identity, the name
 * and four figures, each colored by whether it is zero or below. convert runs for every bound row,
 * finds each view by id on the holder and sets its text through appendUnitSpan, which takes a
 * value plus a unit suffix. Three tap areas share one listener. It passes an order status code and
 * the employee's shop number to the constructor callback, then reports the click to the Sensors
 * tracking helper.
 */
package app.home.channel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.filter.adapter2.LayoutFilterAdapter
import app.filter.view.appendUnitSpan
import app.report.types.OrderStatus
import com.qualador.jdx.jdx_common.resp.KaLeaderHomePageResp
import com.qualador.jdx.machineman.R
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * callback receives an OrderStatus code and the row's employeeShopNo whenever one of the three
 * count areas is tapped.
 */
class EmployeeListAdapter(mData: MutableList<KaLeaderHomePageResp.HomePageShopEmployeeVo>, val callback: (Int, String) -> Unit) :
    LayoutFilterAdapter<KaLeaderHomePageResp.HomePageShopEmployeeVo>(R.layout.layout_item_store_member, mData) {
    override fun convert(holder: BaseViewHolder, item: KaLeaderHomePageResp.HomePageShopEmployeeVo) {
        // 最后一个Item隐藏Divide Line
        if (getItemPosition(item) == data.size - 1) {
            // INVISIBLE rather than GONE keeps the divider's space, so the last row has the same
            // height as the others.
            holder.itemView.findViewById<View>(R.id.view_divide_line).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.view_divide_line).visibility = View.VISIBLE
        }

        // 按身份换Icon
        when (item.identity) {
            0 -> holder.itemView.findViewById<ImageView>(R.id.iv_employee_icon).setImageResource(com.qualador.jdx.ui_core.R.drawable.icon_dianyuan)
            1 -> holder.itemView.findViewById<ImageView>(R.id.iv_employee_icon).setImageResource(com.qualador.jdx.ui_core.R.drawable.icon_dianzhang)
        }

        holder.itemView.findViewById<TextView>(R.id.tv_member_name).text = item.name

        holder.itemView.findViewById<TextView>(R.id.tv_check_num).apply {
            val nums = item.inspectionCount
            // Large counts are shown in units of 万 with at most one decimal. For example, 12345678
            // / 10000.000 = 1234.5678, which "0.#" with HALF_UP formats as "1234.6". The Double
            // divisor keeps the fractional part.
            if (nums >= 10000000) {
                val df = DecimalFormat("0.#")
                df.roundingMode = RoundingMode.HALF_UP
                setTextColor(ColorUtils.getColor(com.qualador.jdx.frame_core.R.color.textColor1))
                val value = df.format(nums / 10000.000)
                text = value.appendUnitSpan(context, "万")
            } else {
                // Below the threshold the raw count is shown with an empty unit. Zero or negative
                // counts are gray and positive counts use textColor1.
                if (nums <= 0) {
                    setTextColor(ColorUtils.getColor(com.qualador.jdx.ui_core.R.color.textColor3))
                } else {
                    setTextColor(ColorUtils.getColor(com.qualador.jdx.frame_core.R.color.textColor1))
                }

                val value = nums.toString()
                text = value.appendUnitSpan(context, "")
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tv_wait_for_deliver_num).apply {
            val nums = item.toBeDelivered
            // A positive to-be-delivered count is shown in red to draw attention; zero or less is
            // gray.
            if (nums <= 0) {
                setTextColor(ColorUtils.getColor(com.qualador.jdx.ui_core.R.color.textColor3))
            } else {
                setTextColor(ColorUtils.getColor(com.qualador.jdx.ui_core.R.color.commonColorRed))
            }
            val value = nums.toString()
            text = value.appendUnitSpan(context, "")
        }
        holder.itemView.findViewById<TextView>(R.id.tv_recycle_complete_num).apply {
            val nums = item.completeRecycleOrderCount
            if (nums <= 0) {
                setTextColor(ColorUtils.getColor(com.qualador.jdx.ui_core.R.color.textColor3))
            } else {
                setTextColor(ColorUtils.getColor(com.qualador.jdx.frame_core.R.color.textColor1))
            }
            val value = nums.toString()
            text = value.appendUnitSpan(context, "")
        }
        holder.itemView.findViewById<TextView>(R.id.tv_recycle_success_probability).apply {
            // 回收成功率，最后一个字符作为单位显示
            val value = item.recycleSuccessRate
            try {
                // The string is split into an integer part and a one-character unit, e.g. "85%"
                // gives 85 and "%". The integer also decides the color, as with the other counts.
                val valueInt = value.substring(0, value.length - 1).toInt()
                val suffix = value.substring(value.length - 1, value.length)
                if (valueInt <= 0) {
                    setTextColor(ColorUtils.getColor(com.qualador.jdx.ui_core.R.color.textColor3))
                } else {
                    setTextColor(ColorUtils.getColor(com.qualador.jdx.frame_core.R.color.textColor1))
                }
                this.text = valueInt.toString().appendUnitSpan(this@EmployeeListAdapter.context, suffix)
            } catch (e: Exception) {
                // If the prefix is not an integer, e.g. "12.5%", toInt throws
                // NumberFormatException and the raw string is shown without the unit span or a
                // color change.
                this.text = value
            }
        }

        // A new listener is built on every bind and captures this item, so a tap always reports
        // the row currently bound. It dispatches on the view id taken from the ka R class.
        val clickActionListener = object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                when (view.id) {
                    com.qualador.jdx.machineman.ka.R.id.view_click_area_check_num -> {
                        callback(OrderStatus.STATUS_NONE.status, item.employeeShopNo)
                    }
                    com.qualador.jdx.machineman.ka.R.id.view_click_area_recycle_complete_num -> {
                        callback(OrderStatus.STATUS_COMPLETE.status, item.employeeShopNo)
                    }
                    com.qualador.jdx.machineman.ka.R.id.view_click_area_wait_for_deliver_num -> {
                        callback(OrderStatus.STATUS_SEND.status, item.employeeShopNo)
                    }
                }
                // Tracking is reported for every click on these areas, after any callback has run.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }

        // Setting the listener again on each bind replaces the one left by an earlier bind of a
        // recycled view.
        holder.itemView.findViewById<View>(R.id.view_click_area_check_num).setOnClickListener(clickActionListener)

        holder.itemView.findViewById<View>(R.id.view_click_area_wait_for_deliver_num).setOnClickListener(clickActionListener)

        holder.itemView.findViewById<View>(R.id.view_click_area_recycle_complete_num).setOnClickListener(clickActionListener)
    }
}
