/*
 * Shows four channel figures for the leader home page: store count, recycle count, completed count
 * and success rate. Each figure is formatted with a unit span and greyed when it is zero or below.
 * Construction inflates one layout into this LinearLayout, and bindData then fills its text views
 * from a KaLeaderHomePageChannelVo. setOnClickCallbacks routes taps on three containers through
 * one shared listener, and setParams fills four labels. Both of these find their views through an
 * id cache that lasts until clearViewCache.
 */
package com.qualador.jdx.machineman.ka.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qualador.jdx.jdx_common.resp.KaLeaderHomePageChannelVo
import com.qualador.jdx.machineman.ka.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.filter.view.appendUnitSpan
import com.blankj.utilcode.util.ColorUtils
import java.math.RoundingMode
import java.text.DecimalFormat

/*
* 小b界面渠道数据
* */
class KaLeaderChannelDataView : LinearLayout {

    /**
     * Root of the inflated layout; if inflation never ran it stays null and bindData does nothing.
     */
    private var contentView: View? = null

    private var viewCache: HashMap<Int, View?>? = null

    /*
    * 用于加载布局的Context
    *
    * */
    private var hostContext: Context? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The one- and two-argument constructors, including the one XML inflation uses, end here, so
     * content is inflated once; calling the four-argument constructor directly skips inflation.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    ) {
        hostContext = context
        inflateContent()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {

    }

    private fun inflateContent() {
        hostContext?.apply {
            // Passing this view as root with attachToRoot false gives the child layout params
            // generated by this LinearLayout, and the addView below then attaches it.
            contentView = LayoutInflater.from(this)
                .inflate(
                    R.layout.view_channel_recycler_data_ka_leader,
                    this@KaLeaderChannelDataView,
                    false
                )
            addView(contentView)
        }
    }


    fun bindData(data: KaLeaderHomePageChannelVo) {
        contentView?.let {
            //门店数
            if (data.activeEmployeeCount <= 0) {
                it.findViewById<TextView>(R.id.tv_shop).setTextColor(ColorUtils.getColor(R.color.textColor3))
            } else {
                it.findViewById<TextView>(R.id.tv_shop)
                    .setTextColor(ColorUtils.getColor(R.color.textColor1))
            }
            it.findViewById<TextView>(R.id.tv_shop)
                .text = data.activeEmployeeCount.toString().appendUnitSpan(it.context, "")

            //回收数，达到千万时以万为单位显示
            if (data.enquiryRecycleOrderCount >= 10000000) {
                it.findViewById<TextView>(R.id.tv_number).setTextColor(ColorUtils.getColor(R.color.textColor1))
                val value = data.enquiryRecycleOrderCount / 10000.0
                val format = DecimalFormat("0.#")
                format.roundingMode = RoundingMode.HALF_UP
                it.findViewById<TextView>(R.id.tv_number)
                    .text = format.format(value).appendUnitSpan(it.context, "万")
            } else {
                if (data.enquiryRecycleOrderCount <= 0) {
                    it.findViewById<TextView>(R.id.tv_number).setTextColor(ColorUtils.getColor(R.color.textColor3))
                } else {
                    it.findViewById<TextView>(R.id.tv_number)
                        .setTextColor(ColorUtils.getColor(R.color.textColor1))
                }
                // Below ten million the raw count is shown with an empty unit.
                it.findViewById<TextView>(R.id.tv_number)
                    .text = data.enquiryRecycleOrderCount.toString().appendUnitSpan(it.context, "")
            }

            //完成数
            if (data.completeRecycleOrderCount <= 0) {
                it.findViewById<TextView>(R.id.tv_complete).setTextColor(ColorUtils.getColor(R.color.textColor3))
            } else {
                it.findViewById<TextView>(R.id.tv_complete)
                    .setTextColor(ColorUtils.getColor(R.color.textColor1))
            }
            it.findViewById<TextView>(R.id.tv_complete)
                .text = data.completeRecycleOrderCount.toString().appendUnitSpan(it.context, "")

            //成功率，最后一个字符作为单位，其余部分按整数解析，解析失败时原样显示
            var percentString = data.recycleSuccessRate
            try {
                // For "85%" this gives percent 85 and unit "%"; "12.5%" fails toInt and drops to
                // the catch.
                val percent = percentString.substring(0, percentString.length - 1).toInt()
                val unit = percentString.substring(percentString.length - 1, percentString.length)

                if (percent <= 0) {
                    it.findViewById<TextView>(R.id.tv_rate).setTextColor(ColorUtils.getColor(R.color.textColor3))
                } else {
                    // A positive rate uses the red accent colour, unlike the other figures, which
                    // use textColor1.
                    it.findViewById<TextView>(R.id.tv_rate).setTextColor(ColorUtils.getColor(R.color.commonColorRed))
                }
                it.findViewById<TextView>(R.id.tv_rate)
                    .text = percent.toString().appendUnitSpan(it.context, unit)
            } catch (e: Exception) {
                // The fallback sets no colour, so the colour from any earlier bind stays.
                it.findViewById<TextView>(R.id.tv_rate)
                    .text = percentString
            }


        }
    }

    /**
     * Each id must exist in the inflated layout, because a missing view fails the non-null cast.
     */
    fun setOnClickCallbacks(
        onShopClickCallBack: () -> Unit,
        onNumberClickCallBack: () -> Unit,
        onCompleteClickCallBack: () -> Unit
    ) {
        val listener =
            ChannelClickListener(onShopClickCallBack, onNumberClickCallBack, onCompleteClickCallBack)
        (findCachedViewById(R.id.cl_shop) as ConstraintLayout).setOnClickListener(listener)
        (findCachedViewById(R.id.cl_number) as ConstraintLayout).setOnClickListener(listener)
        (findCachedViewById(R.id.cl_complete) as ConstraintLayout).setOnClickListener(listener)
    }

    fun setParams(params1: String, params2: String, params3: String, params4: String) {
        (findCachedViewById(R.id.tv_params1) as TextView).text = params1
        (findCachedViewById(R.id.tv_params2) as TextView).text = params2
        (findCachedViewById(R.id.tv_params3) as TextView).text = params3
        (findCachedViewById(R.id.tv_params4) as TextView).text = params4
    }

    /*
   * 清空View缓存
   *
   * */
    fun clearViewCache() {
        // After this, the next findCachedViewById for each id searches the hierarchy again.
        viewCache?.clear()
    }

    /**
     * Returns the cached view for an id, or else searches this view's hierarchy and stores the
     * result. A missing view is stored as null, so it is searched for again on every call rather
     * than remembered as absent.
     */
    fun findCachedViewById(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache?.get(viewId)
        if (view == null) {
            view = findViewById(viewId)
            viewCache?.put(viewId, view)
        }
        return view
    }

    /**
     * Maps a click on one of the three containers to its callback. Any other id runs no callback,
     * but the click is still reported.
     */
    class ChannelClickListener(
        private val shopClick: () -> Unit,
        private val numberClick: () -> Unit,
        private val completeClick: () -> Unit
    ): View.OnClickListener {

        @SensorsDataInstrumented
        override fun onClick(view: View) {
            when(view.id) {
                R.id.cl_shop -> {
                    shopClick.invoke()
                }
                R.id.cl_number -> {
                    numberClick.invoke()
                }
                R.id.cl_complete -> {
                    completeClick.invoke()
                }
            }

            // Reports the click to the Sensors Data auto-track helper after the callback has run.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

    }
}
