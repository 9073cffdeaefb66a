/*
 * A small count badge, built as a TextView, that hides whenever its text is empty or "0". The init
 * block fixes its look and gives it top-end FrameLayout params, which setBadgeMargin later casts
 * and changes. setTargetView places the badge over another view. When that view's parent is not a
 * FrameLayout, it wraps the view in a new one.
 */
package com.qualador.jdx.ui_core.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A red count badge over the top end corner of a target view. It hides while its text is empty or 0.
 */
class BadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    init {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        gravity = Gravity.CENTER
        minWidth = dp(16f)
        minHeight = dp(16f)
        setPadding(dp(4f), 0, dp(4f), 0)
        background = GradientDrawable().apply {
            cornerRadius = dp(8f).toFloat()
            setColor(Color.parseColor("#E53935"))
        }
        // setBadgeMargin casts these to FrameLayout.LayoutParams, so they must stay that type;
        // addView keeps them along with their top-end gravity.
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END
        )
        visibility = View.GONE
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        // Compares the text itself, so "0" hides the badge but "00" or " " shows it.
        visibility = if (text.isNullOrEmpty() || text.toString() == "0") View.GONE else View.VISIBLE
    }

    /**
     * Puts the badge over [target]: into its FrameLayout parent, or into a FrameLayout that takes the target's place.
     */
    fun setTargetView(target: View?) {
        (parent as? ViewGroup)?.removeView(this)
        // The badge stays detached when target is null or has no parent.
        val targetParent = target?.parent as? ViewGroup ?: return
        if (targetParent is FrameLayout) {
            targetParent.addView(this)
            return
        }
        // The wrapper takes the target's index and its own layout params, so it fills the same
        // slot and the siblings keep their order.
        val index = targetParent.indexOfChild(target)
        targetParent.removeView(target)
        val container = FrameLayout(context)
        targetParent.addView(container, index, target.layoutParams)
        // The target fills the wrapper, and the badge is added after it so it draws on top.
        container.addView(target, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        container.addView(this)
    }

    /**
     * Margins in dp from the target's edges.
     */
    fun setBadgeMargin(left: Int, top: Int, right: Int, bottom: Int) {
        (layoutParams as FrameLayout.LayoutParams).setMargins(dp(left.toFloat()), dp(top.toFloat()), dp(right.toFloat()), dp(bottom.toFloat()))
        requestLayout()
    }

    /**
     * The result is truncated to whole pixels; for example, 16 dp at density 1.5 gives 24 px.
     */
    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
