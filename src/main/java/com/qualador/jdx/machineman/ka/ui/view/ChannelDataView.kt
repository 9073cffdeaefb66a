/*
 * Shows four channel statistics (shop count, enquiry order count, completed order count and
 * success rate) in one inflated child layout, filled from a HomePageChannelVo. Counts of zero or
 * below are drawn in a muted colour and positive ones in the primary colour. One listener serves
 * three cells, sending each click to an optional callback chosen by view id. findCachedView keeps
 * a lazily built id-to-view map, and clearViewCache empties it.
 */
package com.qualador.jdx.machineman.ka.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.filter.view.appendUnitSpan
import com.blankj.utilcode.util.ColorUtils
import com.qualador.jdx.jdx_common.resp.HomePageChannelVo
import com.qualador.jdx.machineman.ka.R
import kotlinx.android.synthetic.main.view_channel_recycler_data.view.*
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Only the secondary constructors call addDataView; an instance built with the four-argument
 * constructor keeps dataView null, so bindData does nothing.
 */
class ChannelDataView(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The inflated child; bindData is a no-op while it is null.
     */
    private var dataView: View? = null
    private var viewCache: HashMap<Int, View>? = null

    @JvmOverloads
    constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : this(context, attrs, defStyleAttr, 0) {
        addDataView()
    }

    private fun addDataView() {
        context?.let {
            // Inflated with attachToRoot false and then added, so layout params are generated for
            // this LinearLayout.
            dataView = LayoutInflater.from(it).inflate(R.layout.view_channel_recycler_data, this, false)
            addView(dataView)
        }
    }

    fun bindData(data: HomePageChannelVo) {
        // The synthetic tv_* accessors resolve their views inside dataView.
        dataView?.apply {
            if (data.shopCount <= 0) {
                tv_shop.setTextColor(ColorUtils.getColor(R.color.textColor3))
            } else {
                tv_shop.setTextColor(ColorUtils.getColor(R.color.textColor1))
            }
            tv_shop.text = data.shopCount.toString().appendUnitSpan(context, "")

            // 超过一千万时以"万"为单位显示
            if (data.enquiryRecycleOrderCount >= 10000000) {
                tv_number.setTextColor(ColorUtils.getColor(R.color.textColor1))
                val decimalFormat = DecimalFormat("0.#")
                decimalFormat.roundingMode = RoundingMode.HALF_UP
                tv_number.text = decimalFormat.format(data.enquiryRecycleOrderCount / 10000.0).appendUnitSpan(context, "万")
            } else {
                if (data.enquiryRecycleOrderCount <= 0) {
                    tv_number.setTextColor(ColorUtils.getColor(R.color.textColor3))
                } else {
                    tv_number.setTextColor(ColorUtils.getColor(R.color.textColor1))
                }
                tv_number.text = data.enquiryRecycleOrderCount.toString().appendUnitSpan(context, "")
            }

            if (data.completeRecycleOrderCount <= 0) {
                tv_complete.setTextColor(ColorUtils.getColor(R.color.textColor3))
            } else {
                tv_complete.setTextColor(ColorUtils.getColor(R.color.textColor1))
            }
            tv_complete.text = data.completeRecycleOrderCount.toString().appendUnitSpan(context, "")

            data.recycleSuccessRate.let {
                try {
                    // The rate string is split into all but its last character, parsed as an int,
                    // and that last character, used as the unit: "85%" gives 85 and "%". Text that
                    // does not parse, such as "85.5%", throws and falls to the catch, which shows
                    // the raw string unstyled.
                    val suffix = data.recycleSuccessRate.substring(0, data.recycleSuccessRate.length - 1).toInt()
                    val ratePercent = data.recycleSuccessRate.substring(data.recycleSuccessRate.length - 1, data.recycleSuccessRate.length)
                    if (suffix <= 0) {
                        tv_rate.setTextColor(ColorUtils.getColor(R.color.textColor3))
                    } else {
                        tv_rate.setTextColor(ColorUtils.getColor(R.color.commonColorRed))
                    }
                    // The unit is passed with a size of 16, while the count text keeps the view's
                    // own size.
                    tv_rate.text = suffix.toString().appendUnitSpan(context, ratePercent, 16)
                } catch (e: Exception) {
                    tv_rate.text = it
                }
            }
        }
    }

    /**
     * The shop arrow is visible only when a shop callback is given; all three cells still get the
     * listener, and a click with a null callback does nothing.
     */
    fun setClickListeners(
        onShopNumClicked: (() -> Unit)? = null,
        onCheckEdNumClicked: (() -> Unit)? = null,
        onCompleteNumClicked: (() -> Unit)? = null
    ) {
        (findCachedView(com.qualador.jdx.machineman.R.id.iv_shop_arrow) as ImageView).visibility = if (onShopNumClicked != null) View.VISIBLE else View.GONE

        // One shared instance serves all three cells, which works because onClick chooses the
        // callback by the clicked view's id.
        val itemClickListener = ItemClickListener(onShopNumClicked, onCheckEdNumClicked, onCompleteNumClicked)
        (findCachedView(com.qualador.jdx.machineman.R.id.view_shop) as LinearLayout).setOnClickListener(itemClickListener)
        (findCachedView(com.qualador.jdx.machineman.R.id.view_number) as LinearLayout).setOnClickListener(itemClickListener)
        (findCachedView(com.qualador.jdx.machineman.R.id.view_complete) as LinearLayout).setOnClickListener(itemClickListener)
    }

    private class ItemClickListener(
        val onShopNumClicked: (() -> Unit)?,
        val onCheckEdNumClicked: (() -> Unit)?,
        val onCompleteNumClicked: (() -> Unit)?
    ) : OnClickListener {
        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.view_shop -> {
                    onShopNumClicked?.invoke()
                }
                R.id.view_number -> {
                    onCheckEdNumClicked?.invoke()
                }
                R.id.view_complete -> {
                    onCompleteNumClicked?.invoke()
                }
            }
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }


    /**
     * A lookup that returns null is stored as null, which reads the same as a miss, so later calls
     * search again; cached views stay until clearViewCache runs.
     */
    fun findCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![i]
        if (view == null) {
            view = findViewById(i)
            viewCache?.put(i, view)
        }
        return view
    }
}
