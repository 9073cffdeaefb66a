/*
 * Wraps a lazily built JdxPopupWindow that inflates a layout, ties each id in clickableViews to
 * its callback, and shows or hides the window with a fixed scale-plus-fade animation around a
 * pivot given as fractions of the popup's own size. Any public method creates the window on first
 * use, so measurePopupHeight can run before showAnchored. The show and dismiss paths mirror each
 * other, and each does nothing when the window is already in the target state.
 */
package app.melririo.cache

import android.content.Context
import android.util.Log
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import app.ui.helper.dpToPxFloat
import com.qualador.jdx.ui_core.widgets.JdxPopupWindow

/**
 * 极简弹窗：
 * - 内部持有 JdxPopupWindow
 * - 持有一套可点击视图（id -> 回调）
 * - 提供四个入口：measurePopupHeight / showAnchored / dismissWithAnimation / isShowing2
 * - 动画固定：缩放 + 透明度
 */
class MelriRioPopup(
    private val context: Context,
    private val layoutResId: Int,
    private val width: Int,
    private val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    private val clickableViews: SparseArray<(MelriRioPopup) -> Unit>,
    private val scalePivotX: Float,
    private val scalePivotY: Float
) {

    /**
     * Built once, on first access, and the click listeners are attached only here, so entries
     * added to clickableViews after that are never wired.
     */
    private val popupWindow: JdxPopupWindow by lazy {
        val popupWindow = JdxPopupWindow.build {
            context { context }
            layoutResId { layoutResId }
            width { width }
            height { height }
            outsideTouchable { false }
            focusable { false }
            elevation { dpToPxFloat(4f) }
        }

        for (i in 0 until clickableViews.size()) {
            val id = clickableViews.keyAt(i)
            val listener = clickableViews.valueAt(i)
            // An id with no matching view is skipped without error; each callback gets this
            // wrapper, so it can call dismissWithAnimation itself.
            popupWindow.getItemView<View>(id)?.setOnClickListener {
                listener(this)
            }
        }

        return@lazy popupWindow

    }

    fun dismissWithAnimation() {
        if (!isShowing2()) {
            return
        }
        // Shrinks from full size to half around (scalePivotX, scalePivotY), read relative to the
        // popup itself: 0.5, 0.5 is its center, and 1.0, 0.0 is its top-right corner.
        val scaleAnimation = ScaleAnimation(
            1.0f, 0.5f, 1.0f, 0.5f,
            Animation.RELATIVE_TO_SELF, scalePivotX,
            Animation.RELATIVE_TO_SELF, scalePivotY
        )
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
        // Passing true shares one interpolator, and the duration set on the set applies to each
        // child, so scale and fade both last 400 ms.
        val animationSet = AnimationSet(true).apply {
            addAnimation(scaleAnimation)
            addAnimation(alphaAnimation)
            duration = DEFAULT_DURATION_MS
        }
        popupWindow.dismiss(animationSet)
    }

    fun measurePopupHeight(): Int {
        val contentView = popupWindow.getContentView()
        val measuredHeight = if (contentView != null) {
            Log.d("MelriRioPopup", "width = $width, height = $height")
            // Width is forced exact; a fixed height is exact too, and a layout constant such as
            // WRAP_CONTENT lets the content take the height it needs.
            contentView.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                if (height >= 0) View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // With height = WRAP_CONTENT (-2), the unspecified branch gives the content's natural
            // height; with height = 300, the result is exactly 300.
            contentView.measuredHeight
        } else {
            0
        }
        Log.d("MelriRioPopup", "measure height = $measuredHeight")
        return measuredHeight
    }

    fun isShowing2(): Boolean = popupWindow.isShowing

    fun showAnchored(
        anchor: View,
        xoff: Int = 0,
        yoff: Int = 0,
        gravity: Int = Gravity.TOP or Gravity.START,
    ) {
        // Calls made while the popup is visible are ignored, so the entry animation is never
        // restarted.
        if (isShowing2()) {
            return
        }

        // Reverse of the exit animation: the popup grows from half to full size around the same
        // pivot while fading in.
        val scaleAnimation = ScaleAnimation(
            0.5f, 1.0f, 0.5f, 1.0f,
            Animation.RELATIVE_TO_SELF, scalePivotX,
            Animation.RELATIVE_TO_SELF, scalePivotY
        )

        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        val animationSet = AnimationSet(true).apply {
            addAnimation(scaleAnimation)
            addAnimation(alphaAnimation)
            duration = DEFAULT_DURATION_MS
        }
        popupWindow.showAtLocationWithAnim(anchor, xoff, yoff, gravity, animationSet)
    }

    companion object {
        private const val DEFAULT_DURATION_MS = 400L
    }

}
