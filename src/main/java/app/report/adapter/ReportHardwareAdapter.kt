package app.report.adapter

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.text.createPriceSpan
import app.filter.adapter2.LayoutFilterAdapter
import app.logging.LogUtil
import app.ui.helper.dpToPx
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.ReportHardwareModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReportHardwareAdapter(layoutResId: Int) : LayoutFilterAdapter<ReportHardwareModel>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: ReportHardwareModel) {

        Log.d("ReportHardwareAdapter", "item = $item")
        // These calls run first on every bind, so views hidden in an earlier bind of this holder
        // are visible again before the branches below hide what this item does not need.
        holder.setVisible(R.id.report_hardware_item_name, !item.footer)
        holder.setVisible(R.id.report_hardware_item_name_tip, !item.footer)
        holder.setVisible(R.id.report_hardware_item_status, !item.footer)
        holder.setVisible(R.id.report_hardware_item_loading, !item.footer)
        holder.setVisible(R.id.report_hardware_query_insurance, !item.footer)
        if (item.footer) {
            holder.setBackgroundResource(R.id.report_hardware_item_layout, R.drawable.bg_solid_white_stroke_cccccc_corner_4_rect)
        } else {

            holder.setBackgroundResource(R.id.report_hardware_item_layout, R.drawable.bg_solid_f7f7f7_corner_4_rect)
            holder.setText(R.id.report_hardware_item_name, item.name)
            Log.d("ReportDetailHardware", "key = ${item.key}, state = ${item.state}")
            val checkStyle = item.checkStyle
            LogUtil.log("测试下豆腐块布局逻辑改造","当前为类型$checkStyle")
            var v = item.cost
            var btnBgId = R.drawable.bg_button_secondary
            var btnTxtColorId = R.color.white
            var btnText = ""
            // Style 0 has no query button. The status text shows only once the item has been
            // queried, and then takes the item's value and its colour resource.
            if (checkStyle == 0) {
                holder.setGone(R.id.report_hardware_query_insurance, true)
                LogUtil.log("测试下豆腐块布局逻辑改造","没有查询按钮")

                if (item.state == ReportHardwareModel.ReportHardwareState.STATE_QUERIED.state) {
                    holder.setText(R.id.report_hardware_item_status, item.value)
                    holder.setTextColor(R.id.report_hardware_item_status, ContextCompat.getColor(context, item.valueTxtColorRes))
                }
                holder.setGone(R.id.report_hardware_item_status, item.state != ReportHardwareModel.ReportHardwareState.STATE_QUERIED.state)
            }else {

                // For any other style, an item that is still querying hides the button and leaves
                // the loading view, set at the end of this method, in its place.
                if (item.state == ReportHardwareModel.ReportHardwareState.STATE_QUERYING.state) {
                    holder.setGone(R.id.report_hardware_query_insurance, true)
                    LogUtil.log("测试下豆腐块布局逻辑改造","查询中")
                } else {
                    // Styles 2 and 4 show the price icon, price and divider again, and drop the
                    // side padding, which a recycled holder may still have from style 1 or 3.
                    if (checkStyle == 2 || checkStyle == 4) {
                        v = item.cost
                        LogUtil.log("测试下豆腐块布局逻辑改造","需要付费")
                        holder.setGone(R.id.report_hardware_query_icon, false)
                        holder.setGone(R.id.report_hardware_query_price, false)
                        holder.setGone(R.id.report_hardware_query_devide, false)
                        holder.getView<TextView>(R.id.report_hardware_query_text).setPadding(0, 0, 0, 0)
                    }
                    // Styles 1 and 3 hide the price parts and pad the label by 8 dp on each side,
                    // undoing the zero padding that styles 2 and 4 set on a recycled holder.
                    if (checkStyle != null && checkStyle == 1 || checkStyle != null &&  checkStyle == 3) {
                        LogUtil.log("测试下豆腐块布局逻辑改造","不需要付费")
                        holder.setGone(R.id.report_hardware_query_icon, true)
                        holder.setGone(R.id.report_hardware_query_price, true)
                        holder.setGone(R.id.report_hardware_query_devide, true)
                        holder.getView<TextView>(R.id.report_hardware_query_text)
                            .setPadding(dpToPx(8F), 0, dpToPx(8F), 0)
                    }

                    // Styles 1 and 2 take the gradient background and white text with the first
                    // label, while 3 and 4 take the stroked background and red text with the
                    // second label. Any other value keeps the defaults set above: secondary
                    // background, white text and an empty label. For example, style 4 gives shown
                    // price parts, no padding, a stroked background, and a red price, divider and
                    // label.
                    if (checkStyle == 1 || checkStyle == 2) {
                        btnBgId = R.drawable.bg_button_ff542a_ff8148_round_rect
                        btnText = "查询"
                        LogUtil.log("测试下豆腐块布局逻辑改造","查询")
                    } else if (checkStyle == 3 || checkStyle == 4) {
                        btnBgId = R.drawable.bg_button_ff6f00_stroke
                        btnTxtColorId = R.color.commonColorRed
                        LogUtil.log("测试下豆腐块布局逻辑改造","重新查询")
                        btnText = "重新查询"
                    }


                    // The divider, price and label share one colour resource, so they change
                    // together with the style. A null cost leaves the price text null instead of
                    // calling createPriceSpan.
                    holder.setBackgroundColor(R.id.report_hardware_query_devide, ContextCompat.getColor(context, btnTxtColorId))
                    holder.setText(R.id.report_hardware_query_price, v?.createPriceSpan())
                    holder.setTextColor(R.id.report_hardware_query_price, ContextCompat.getColor(context, btnTxtColorId))
                    holder.setText(R.id.report_hardware_query_text, btnText)
                    holder.setTextColor(R.id.report_hardware_query_text, ContextCompat.getColor(context, btnTxtColorId))
                    holder.setBackgroundResource(R.id.report_hardware_query_insurance, btnBgId)
                }


            }

            // For every non-footer row, whatever the style, the loading view shows only while
            // querying and the tip only when the item has an icon.
            holder.setGone(R.id.report_hardware_item_loading, item.state != ReportHardwareModel.ReportHardwareState.STATE_QUERYING.state)
            holder.setGone(R.id.report_hardware_item_name_tip, !item.hasIcon)


            //副文本
            val isShowDetail = checkStyle != 0
                    && checkStyle != 1
                    && checkStyle != 2

            // The detail line shows for every style except 0, 1 and 2, so styles 3 and 4 show the
            // item's value under the name in its value colour. Its text and colour are set even
            // when it is hidden.
            val resultText = item.value
            val resultColor = ContextCompat.getColor(context, item.valueTxtColorRes)
            if (isShowDetail) {
                holder.getView<TextView>(R.id.report_hardware_item_detail).visibility = View.VISIBLE
            } else {
                holder.getView<TextView>(R.id.report_hardware_item_detail).visibility = View.GONE
            }
            holder.setText(R.id.report_hardware_item_detail, resultText)
            holder.setTextColor(R.id.report_hardware_item_detail, resultColor)
        }
    }
}
