package com.qualador.jdx.ui_core.widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.helper.dpToPx
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Adds spacing of paddingInDp around list items. Header views of a BaseQuickAdapter get no
 * spacing.
 */
class PaddingItemDecoration(
    paddingInDp: Float = 10f,
    private val paddingTop: Boolean = true,
    private val footerPadding: Boolean = true
) : RecyclerView.ItemDecoration() {
    private var mPaddingPx = dpToPx(paddingInDp)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // This is NO_POSITION for views being removed. Those views get no offsets.
        val childPosition = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter
        val isBaseQuickAdapter = adapter is BaseQuickAdapter<*, *>
        val headerLayoutCount = if (isBaseQuickAdapter) {
            (adapter as BaseQuickAdapter<*, *>).headerLayoutCount
        } else {
            0
        }
        // For BaseQuickAdapter, positions below headerLayoutCount are headers and are skipped.
        if (childPosition != RecyclerView.NO_POSITION && childPosition >= headerLayoutCount) {
            parent.layoutManager?.run {
                when (this) {
                    is LinearLayoutManager -> {
                        // 列表布局
                        if (orientation == RecyclerView.VERTICAL) {
                            // 垂直方向
                            if (this@PaddingItemDecoration.paddingTop && childPosition == headerLayoutCount) {
                                // Only the first item after the headers gets the top gap, and only
                                // when paddingTop is true.
                                outRect.top = mPaddingPx
                            }
                            // The last item, or the item just before the footer, gets a bottom gap
                            // only when footerPadding is true. Every other item always gets one,
                            // so neighbours are spaced by mPaddingPx.
                            if (childPosition == (adapter?.itemCount ?: 0) - 1 ||
                                (isBaseQuickAdapter && childPosition == (adapter as BaseQuickAdapter<*, *>).footerViewPosition - 1)
                            ) {

                                if (footerPadding) {
                                    outRect.bottom = mPaddingPx
                                }
                            } else {
                                outRect.bottom = mPaddingPx
                            }
                        } else {
                            // In horizontal lists paddingTop controls the leading left gap,
                            // checked against position 0.
                            if (this@PaddingItemDecoration.paddingTop && childPosition == 0) {
                                outRect.left = mPaddingPx
                            }
                            if (childPosition == (adapter?.itemCount ?: 0) - 1 ||
                                (isBaseQuickAdapter && childPosition == (adapter as BaseQuickAdapter<*, *>).footerViewPosition - 1)
                            ) {

                                if (footerPadding) {
                                    outRect.right = mPaddingPx
                                }
                            } else {
                                outRect.right = mPaddingPx
                            }
                        }
                    }
                    is GridLayoutManager -> {
                        // 网格布局
                        if (childPosition < spanCount) {
                            outRect.top = mPaddingPx
                        }
                        // Odd positions also get a right gap. With left set on all items,
                        // positions 1, 3, … have padding on both sides.
                        if (childPosition % 2 != 0) {
                            outRect.right = mPaddingPx
                        }
                        outRect.bottom = mPaddingPx
                        outRect.left = mPaddingPx
                    }
                }
            }
        }
    }
}
