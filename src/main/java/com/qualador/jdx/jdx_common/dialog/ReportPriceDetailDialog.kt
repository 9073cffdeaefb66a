/*
 * Shows a bottom sheet with the quoted price of one recycle order and a list of price lines below
 * it. createInstance stores the order number in the fragment arguments, and onViewCreated reads it
 * back to ask RecycleOrderViewModel for the price, observing the result for as long as the view
 * lives. Loading and failure states go to the host BaseActivity's loading dialog and to the
 * recycle error dialog. On success the quote price fills a TextView, and header rows plus the
 * response details go to a PriceDetailAdapter. A custom item decoration draws a 1px line above
 * each visible row with a lazily built Paint.
 */
package com.qualador.jdx.jdx_common.dialog

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.jdx.common.adapter.PriceDetailAdapter
import app.recycle.dialog.showRecycleDialog as handleError
import app.data.user.UserSession
import app.data.user.UserType
import app.viewmodel.RecycleOrderViewModel
import app.viewmodel.ViewModelFactory
import app.filter.view.formatRmb
import app.logging.LogUtil
import com.blankj.utilcode.util.ObjectUtils as EmptyChecks
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.jdx_common.resp.ReportApiModel.RecycleOrderPriceDetailVO
import com.qualador.jdx.jdx_httpcore.Result
import java.math.BigDecimal

class ReportPriceDetailDialog : AbsBottomSheetDialogFragment() {

    override fun getLayoutResId() = R.layout.dialog_price_detail
    override fun getTitleResId() = R.string.phone_check_price_detail

    private val viewModel: RecycleOrderViewModel by viewModels { ViewModelFactory.getInstance() }

    /**
     * Built on first use because it calls requireContext, so it must not be read before the
     * fragment is attached; the first read comes from the decoration's onDraw.
     */
    private val dividerPaint by lazy {
        Paint().apply {
            this.color = ContextCompat.getColor(requireContext(), R.color.dividerColor2)
            isAntiAlias = true
        }
    }

    /**
     * Falls back to an empty order number when the fragment was created without arguments, so the
     * request is still made, just with "".
     */
    private val orderNo: String by lazy {
        arguments?.getString(ARG_ORDER_NO) ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view.findViewById<RecyclerView>(R.id.price_detail_recycler)) {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    super.onDraw(c, parent, state)
                    val childCount = parent.childCount
                    val rect = Rect()
                    rect.left = parent.paddingLeft
                    // Dividers span the recycler's width inside its horizontal padding.
                    rect.right = parent.width - parent.paddingRight
                    // 1px divider line drawn just above each child
                    for (i in 0 until childCount) {
                        val child = parent.getChildAt(i)
                        rect.bottom = child.top
                        // For a child whose top is 48 the rect runs from 47 to 48, one pixel
                        // directly above that row.
                        rect.top = rect.bottom - 1
                        c.drawRect(rect, dividerPaint)
                    }
                }
            })
        }
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // findViewById calls below do not run on a dead view.
        viewModel.getPriceByOrderNo(orderNo).observe(viewLifecycleOwner, Observer { result ->
            val activity = requireActivity() as BaseActivity
            val loadingRes = R.string.loading
            Log.d("handleResult", "status = ${result.status}")
            Log.d("handleResult", "code = ${result.code}")
            when (result.status) {
                Result.Status.LOADING -> {
                    activity.showLoadingDialog(loadingRes, false)
                }
                Result.Status.FAILURE -> {
                    activity.dismissLoadingDialog()
                    Log.d("handleResult", "code = ${result.code}")
                    // handleError is showRecycleDialog imported under another name; the server
                    // code and message are passed through unchanged.
                    handleError(activity, null, result.code, result.message, true)
                }
                Result.Status.SUCCESS -> {
                    activity.dismissLoadingDialog()
                    val response = result.data
                    try {
                        view.findViewById<TextView>(R.id.price).text = response?.quotePrice.formatRmb(requireContext(), numberSizeSp = 20f)
                        // If details is null or empty, no adapter is set, so only the quote price
                        // is shown.
                        if (EmptyChecks.isNotEmpty(response?.details)) {
                            val priceDetailList = arrayListOf<RecycleOrderPriceDetailVO>()
                            // Accounts of either of these two user types get a single estimate
                            // row; every other type gets the market estimate and the profit
                            // deduction.
                            if (UserSession.getCast() != UserType.USER_TYPE_CHANNEL_ACCOUNT.type && UserSession.getCast() != UserType.USER_TYPE_STORE_BOSS.type) {
                                // Market estimate followed by the recycle profit deduction
                                priceDetailList.add(RecycleOrderPriceDetailVO(amount = response?.estimatePrice
                                        ?: BigDecimal(0), labelName = "市场估价"))
                                response?.quoteProfit?.run {
                                    this.let {
                                        // The profit is made negative by prefixing a minus sign to
                                        // its text, so 120.50 becomes BigDecimal("-120.50"); the
                                        // label carries the profit rate as a percentage.
                                        priceDetailList.add(RecycleOrderPriceDetailVO(amount = BigDecimal("-${it.profitPrice}"), labelName = "回收利润率(${this.recycleProfitRage}%)"))
                                    }
                                }
                            } else {
                                priceDetailList.add(RecycleOrderPriceDetailVO(amount = response?.price
                                        ?: BigDecimal(0), labelName = "预估价"))
                            }
                            // Server detail rows always follow the header rows, in their original
                            // order.
                            response?.details?.run {
                                for (vo in this) {
                                    priceDetailList.add(vo)
                                }
                            }
                            with(view.findViewById<RecyclerView>(R.id.price_detail_recycler)) {
                                // A new adapter is built on every success emission, replacing any
                                // earlier list.
                                adapter = PriceDetailAdapter(priceDetailList, requireContext())
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception while filling the views is only logged; the sheet stays
                        // open with whatever was set before the failure.
                        LogUtil.log(msg = "getReportPriceDetail-Exception:$e")
                    }
                }
                else -> {
                }
            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Bundle key under which createInstance stores the order number and from which orderNo
         * reads it.
         */
        private const val ARG_ORDER_NO = "price_detail_ORDER_NO"


        /**
         * 创建
         */
        fun createInstance(orderNo: String): ReportPriceDetailDialog {
            val fragment = ReportPriceDetailDialog()
            val args = Bundle()
            args.putString(ARG_ORDER_NO, orderNo)
            fragment.arguments = args
            return fragment
        }
    }
}
