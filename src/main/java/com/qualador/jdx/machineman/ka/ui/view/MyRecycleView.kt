/*
 * Builds a home-page order card: the card layout is inflated when the view is constructed, and
 * each status entry gets a click that opens the same React Native list page with its own tab code.
 * Three of the entry views are kept as anchors for count badges. Each badge is created lazily the
 * first time updateBadgeCounts sets its text, so the anchors must be stored during inflation
 * before any count update.
 */
package com.qualador.jdx.machineman.ka.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.report.types.OrderStatus
import app.rn.preload.RnRouter
import app.ui.helper.dpToPx
import app.scanner.getScreenWidth
import app.ui.helper.pxToDp
import com.qualador.jdx.jdx_common.rn.RNRouterModel
import com.qualador.jdx.machineman.R
import com.qualador.jdx.ui_core.widgets.BadgeView

class MyRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr){

    private var cardView:View? = null
    private var context:Context? = null
    private var unusedCount:Int = 0

    //gap = (getScreenWidth() - 24dp - 21) / 4 / 4
    private val badgeRightMargin by lazy {
        // Width minus 24dp and 21 px, split into four items and each item into quarters; with
        // 987 px left after the subtraction that is 246 per item and a margin of 61.5 px.
        val gap = getScreenWidth() - 24f.dpToPx() -21
        val item = gap / 4
        item / 4f
    }

    private var confirmView:View? = null
    private var payView:View? = null
    private var checkView:View? = null

    /**
     * Created on first access in updateBadgeCounts and anchored to confirmView, which
     * inflateCardView must already have set. It gets a top margin of 8 and a right margin taken
     * from badgeRightMargin after pxToDp.
     */
    private val mConfirmBadge:BadgeView? by lazy {
        this.context?.let {
            val badge: BadgeView = BadgeView(it)
            badge.setTargetView(confirmView)
            badge.setBadgeMargin(0,8, pxToDp(badgeRightMargin),0)
            badge
        }
    }

    /**
     * Built the same way as mConfirmBadge, anchored to payView.
     */
    private val mPayBadge:BadgeView? by lazy {
        this.context?.let {
            val badge: BadgeView = BadgeView(it)
            badge.setTargetView(payView)
            badge.setBadgeMargin(0,8, pxToDp(badgeRightMargin),0)
            badge
        }
    }

    /**
     * Built the same way as mConfirmBadge, anchored to checkView.
     */
    private val mReceiveBadge:BadgeView? by lazy {
        this.context?.let {
            val badge: BadgeView = BadgeView(it)
            badge.setTargetView(checkView)
            badge.setBadgeMargin(0,8, pxToDp(badgeRightMargin),0)
            badge
        }
    }

    /**
     * The field is assigned before inflation because inflateCardView reads it and does nothing
     * when it is null.
     */
    init {
        this.context = context
        inflateCardView()
    }

    /**
     *  Main Page recylce view card layout
     */
    private fun inflateCardView() {
        context?.let { ctx ->
            cardView = LayoutInflater.from(ctx).inflate(com.qualador.jdx.machineman.ka.R.layout.view_my_recycle_card, null, false)
            cardView?.run {
                // listen click
                findViewById<TextView>(R.id.ka_main_waiting_inquiry)?.run {
                    setOnClickListener {
                        // Every entry opens the same page, and only the tabCode JSON changes. A
                        // status value s produces params {"tabCode":s}.
                        RnRouter.open(RNRouterModel("recycleListPage", params = "{\"tabCode\":${OrderStatus.STATUS_PRE_INQUIRY.status}}"))
                    }
                }
                findViewById<TextView>(R.id.ka_main_waiting_confirm)?.run {
                    setOnClickListener {
                        RnRouter.open(RNRouterModel("recycleListPage", params = "{\"tabCode\":${OrderStatus.STATUS_PRE_OFFER.status}}"))
                    }
                }
                this.findViewById<TextView>(R.id.ka_main_waiting_pay)?.run {
                    setOnClickListener {
                        RnRouter.open(RNRouterModel("recycleListPage", params = "{\"tabCode\":${OrderStatus.STATUS_PRE_PAY.status}}"))
                    }
                }
                this.findViewById<TextView>(R.id.ka_main_waiting_check)?.run {
                    setOnClickListener {
                        RnRouter.open(RNRouterModel("recycleListPage", params = "{\"tabCode\":${OrderStatus.STATUS_PRE_DELIVERY.status}}"))
                    }
                }
                // The all-orders row is a LinearLayout rather than a TextView and passes
                // STATUS_NONE.
                findViewById<LinearLayout>(R.id.ka_main_all_orders)?.run {
                    setOnClickListener {
                        RnRouter.open(RNRouterModel("recycleListPage", params = "{\"tabCode\":${OrderStatus.STATUS_NONE.status}}"))
                    }
                }
                // These are kept as badge anchors; any id missing from the layout leaves its field
                // null.
                payView = findViewById<TextView>(R.id.ka_main_waiting_pay)
                confirmView = findViewById<TextView>(R.id.ka_main_waiting_confirm)
                checkView = findViewById<TextView>(R.id.ka_main_waiting_check)

            }
            addView(cardView)
        }
    }

    /**
     * 更新回收卡片各个标签的数量
     */
    fun updateBadgeCounts(data:Map<String, Int>){
        // An empty map or a missing card leaves the badges untouched; otherwise this is where the
        // lazy badges are first built.
        if(data.isEmpty() || cardView == null)return
        // Only the keys "0", "2" and "3" are read, and a missing key shows as "0".
        val confirm = data["0"] ?: 0  //待成交
        val pay =  data["2"] ?: 0  //待付款
        val check = data["3"] ?: 0  //待领金
        mConfirmBadge?.text = "$confirm"
        mPayBadge?.text = "$pay"
        mReceiveBadge?.text = "$check"
    }

}
