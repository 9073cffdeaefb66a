/*
 * An image view that marks a tapped focus point inside a FrameLayout. showAt centres the view on
 * the point, clamps it within the parent's bounds, sets the focus image and plays the show
 * animation. The focus image comes from the focus_focusing_id attribute in XML, or from
 * setFocusImg when the view is built in code.
 */
package me.garririx.barcode_scanner.camera.ui

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import me.garririx.barcode_scanner.R

class FocusImageView : AppCompatImageView {
    private var focusImgRes = -1
    private var focusAnimation: Animation

    companion object {
        private const val NO_RESOURCE = -1
    }

    /**
     * This constructor reads no attributes, so focusImgRes stays NO_RESOURCE and showAt throws
     * until setFocusImg is called.
     */
    constructor(context: Context?) : super(context!!) {
        focusAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.focusview_show)
        visibility = GONE
    }

    /**
     * Inflation fails with a RuntimeException when focus_focusing_id is absent; unlike the
     * code-only constructor, this one leaves visibility unchanged.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        focusAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.focusview_show)
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.FocusImageView
        )
        focusImgRes = a.getResourceId(R.styleable.FocusImageView_focus_focusing_id, NO_RESOURCE)
        a.recycle()
        if (focusImgRes == NO_RESOURCE) {
            throw RuntimeException("mFocusImg is null")
        }
    }

    /**
     * Requires FrameLayout.LayoutParams; any other layout params type makes the cast throw.
     */
    fun showAt(focusPoint: Point, parentWidth: Int, parentHeight: Int) {
        if (focusImgRes == NO_RESOURCE) throw RuntimeException("focus image is null")

        val focusViewLayoutParams: FrameLayout.LayoutParams = layoutParams as FrameLayout.LayoutParams

        with (focusViewLayoutParams) {
            // The margin is the point minus half the measured height, capped at parentHeight -
            // measuredHeight, or 0 when not positive. With height 100 and parentHeight 1000, y=980
            // gives 930, capped to 900; y=30 gives -20, so 0.
            topMargin = (focusPoint.y - measuredHeight / 2).takeIf { it > 0 }?.let {
                (focusPoint.y - measuredHeight / 2).takeIf { topMargin ->
                    (topMargin > parentHeight - measuredHeight)
                }?.let { parentHeight - measuredHeight } ?: (focusPoint.y - measuredHeight / 2)
            } ?: 0
            // Same clamping horizontally, using measuredWidth and parentWidth.
            leftMargin = (focusPoint.x - measuredWidth / 2).takeIf { it > 0 }?.let {
                (focusPoint.x - measuredWidth / 2).takeIf { leftMargin ->
                    (leftMargin > parentWidth - measuredWidth)
                }?.let { parentWidth - measuredWidth } ?: (focusPoint.x - measuredWidth / 2)
            } ?: 0
            setLayoutParams(this)
        }

        visibility = VISIBLE

        setImageResource(focusImgRes)

        // Replays the animation on every call, even when the view is already visible.
        startAnimation(focusAnimation)
    }

    /**
     * Takes effect on the next showAt; the image already shown is not changed.
     */
    fun setFocusImg(focus: Int) {
        focusImgRes = focus
    }
}
