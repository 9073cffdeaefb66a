/*
 * Shows a bottom sheet with the price breakdown of one recycle order. create stores the order
 * number in the fragment arguments, and the lazy field reads it back. onViewCreated passes that
 * number to the view model's getPriceByOrderNo and observes the result for the lifetime of the
 * view. On success, the quoted price fills the header text. When details exist, a list headed by
 * an estimated-price row feeds PriceDetailAdapter; a failure leaves the sheet unchanged.
 */
package com.qualador.jdx.jdx_common.dialog

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.filter.view.formatRmb
import app.jdx.common.adapter.PriceDetailAdapter
import app.viewmodel.RecycleOrderViewModel
import app.viewmodel.ViewModelFactory
import app.data.user.handleResult
import com.blankj.utilcode.util.ObjectUtils as ObjectChecker
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.jdx_common.resp.ReportApiModel
import java.math.BigDecimal

/**
 * 门店长-查看价格细明
 */
class ReportPriceDetailStoreLeaderDialog : AbsBottomSheetDialogFragment() {
  companion object {
    /**
     * Use this instead of the bare constructor so that the order number is kept in the arguments,
     * which Android restores when it recreates the fragment.
     */
    fun create(orderNo: String): ReportPriceDetailStoreLeaderDialog {
      return ReportPriceDetailStoreLeaderDialog().also {
        it.arguments = Bundle().apply {
          putString(ARG_ORDER_NO, orderNo)
        }
      }
    }

    private const val ARG_ORDER_NO = "price_detail_order_no"
  }

  private val viewModel by viewModels<RecycleOrderViewModel> { ViewModelFactory.getInstance() }

  override fun getLayoutResId(): Int = R.layout.dialog_price_detail

  override fun getTitleResId(): Int = R.string.phone_check_price_detail

  /**
   * This is lazy because requireContext only works once the fragment is attached; its first use is
   * inside onDraw, while the list is on screen.
   */
  private val dividerPaint by lazy {
    Paint().apply {
      color = ContextCompat.getColor(requireContext(), R.color.dividerColor2)
      isAntiAlias = true
    }
  }

  /**
   * Falls back to an empty string when the fragment was built without create, because then the
   * argument is absent.
   */
  private val mPriceDetailOrderNo by lazy {
    arguments?.getString(ARG_ORDER_NO) ?: ""
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<RecyclerView>(R.id.price_detail_recycler).run {
      this.layoutManager = LinearLayoutManager(requireContext())
      // Draws a 1px line on the top edge of each visible row, inset by the list's left and right
      // padding. For example, a row whose top is 120 gets a line from y 119 to 120, so the first
      // row has a line above it and the last row has none below it.
      addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
          super.onDraw(c, parent, state)
          val count = parent.childCount
          val rect = Rect()
          rect.left = parent.paddingLeft
          rect.right = parent.width - parent.paddingRight
          for (i in 0 until count) {
            val view = parent.getChildAt(i)
            rect.bottom = view.top
            rect.top = rect.bottom - 1
            c.drawRect(rect, dividerPaint)
          }
        }
      })
    }

    // Observed with viewLifecycleOwner so that updates stop when the view is destroyed, which
    // keeps the requireView calls below valid.
    viewModel.getPriceByOrderNo(mPriceDetailOrderNo).observe(viewLifecycleOwner, { result ->
      val activity = requireActivity() as BaseActivity
      result.handleResult(
        activity = activity, // 请确保当前fragment所在的activity是BaseActivity
        onSuccess = { priceDetailVO ->
          requireView().findViewById<TextView>(R.id.price).text = priceDetailVO?.quotePrice.formatRmb(
              requireContext(),
              numberSizeSp = 20f
          )

          if (ObjectChecker.isNotEmpty(priceDetailVO?.details)) {
            // The first row is built here from the order's price (0 when null) under the label
            // 预估价, and the server details follow in their given order. If details are empty, no
            // adapter is set and only the header price shows.
            val list = ArrayList<ReportApiModel.RecycleOrderPriceDetailVO>()
            list.add(ReportApiModel.RecycleOrderPriceDetailVO(priceDetailVO?.price ?: BigDecimal(0), labelName = "预估价"))
            priceDetailVO?.details?.forEach { detailVO ->
              list.add(detailVO)
            }
            requireView().findViewById<RecyclerView>(R.id.price_detail_recycler).adapter = PriceDetailAdapter(list, requireContext())
          }

        },
        onFailureMsg = { _, _ ->
        }
      )
    })
  }
}
