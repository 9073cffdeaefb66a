/*
 * Shows a row of dot images that marks which page of a ViewPager or ViewPager2 is selected. The
 * dot count, both drawables and the dot size come from XML attributes in init, and addIndicator
 * rebuilds the row whenever the count is set. setupWithViewPager registers a listener or callback
 * that swaps the drawables as pages are selected. onDetachedFromWindow removes them again.
 */
package com.qualador.jdx.ui_core.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.ui.helper.dpToPxFloat
import com.qualador.jdx.ui_core.R

class JdxViewPagerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * These are kept only so onDetachedFromWindow can unregister from them, and each is replaced
     * by the latest setupWithViewPager call of its type.
     */
    private var mViewPager: ViewPager? = null
    private var mViewPager2: ViewPager2? = null
    /**
     * A value of 0 lets setupWithViewPager take the count from the adapter, and dots are only
     * built when the count is above 1.
     */
    private var mIndicatorCount = 0

    /**
     * The drawable ids default to 0 when the attribute is missing.
     */
    @DrawableRes
    private var mSelectedIndicatorDrawable = 0

    @DrawableRes
    private var mUnselectedIndicatorDrawable = 0
    /**
     * A size of 0 means the dot uses WRAP_CONTENT in that direction.
     */
    private var mIndicatorWidth = 0f
    private var mIndicatorHeight = 0f
    /**
     * This is the gap placed before every dot except the first.
     */
    private var mIndicatorPadding = dpToPxFloat(4f)
    /**
     * Positions past the count wrap by modulo, so page 7 with 3 dots selects dot 1. Every child is
     * cast to ImageView, so addIndicator must be the only code adding children.
     */
    private val mOnPageChangedListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            // This return prevents a division by zero in the modulo below.
            if (mIndicatorCount == 0) return
            val count = position % mIndicatorCount
            for ((index, view) in children.withIndex()) {
                if (index == count) {
                    (view as ImageView).setImageResource(mSelectedIndicatorDrawable)
                } else {
                    (view as ImageView).setImageResource(mUnselectedIndicatorDrawable)
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * This applies the same wrap-and-highlight logic as the ViewPager listener, for ViewPager2.
     */
    private val mOnPageChangedCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (mIndicatorCount == 0) return
            val count = position % mIndicatorCount
            for ((index, view) in children.withIndex()) {
                if (index == count) {
                    (view as ImageView).setImageResource(mSelectedIndicatorDrawable)
                } else {
                    (view as ImageView).setImageResource(mUnselectedIndicatorDrawable)
                }
            }
        }
    }


    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.JdxViewPagerIndicator, defStyleAttr, defStyleRes
        )
        // The orientation is fixed to horizontal before addIndicator runs, so the dots get left
        // margins rather than top margins.
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        mIndicatorCount = typedArray.getInteger(R.styleable.JdxViewPagerIndicator_jdxIndicatorCount, 0)
        mSelectedIndicatorDrawable =
            typedArray.getResourceId(R.styleable.JdxViewPagerIndicator_jdxSelectedIndicatorDrawable, 0)
        mUnselectedIndicatorDrawable =
            typedArray.getResourceId(R.styleable.JdxViewPagerIndicator_jdxUnselectedIndicatorDrawable, 0)
        mIndicatorWidth = typedArray.getDimension(R.styleable.JdxViewPagerIndicator_jdxIndicatorWidth, 0f)
        mIndicatorHeight = typedArray.getDimension(R.styleable.JdxViewPagerIndicator_jdxIndicatorHeight, 0f)
        // The dots are built here from the XML count, so a count of 0 or 1 leaves the row empty
        // until setIndicatorCount or setup supplies more.
        addIndicator()
        typedArray.recycle()
    }

    private fun addIndicator() {
        // Clearing the old children first keeps a rebuild from adding dots after the existing
        // ones.
        removeAllViews()
        if (mIndicatorCount > 1) {
            for (i in 0 until mIndicatorCount) {
                val imageView = ImageView(context)
                val params = LayoutParams(
                    if (mIndicatorWidth == 0f) {
                        LayoutParams.WRAP_CONTENT
                    } else {
                        mIndicatorWidth.toInt()
                    },
                    if (mIndicatorHeight == 0f) {
                        LayoutParams.WRAP_CONTENT
                    } else {
                        mIndicatorHeight.toInt()
                    }
                )
                // With the default 4dp gap, three dots get margins of 0, 4dp and 4dp. The first
                // dot starts selected, matching page 0 rather than the pager's current page.
                if (i > 0) {
                    params.setMargins(
                        if (orientation == HORIZONTAL) {
                            mIndicatorPadding.toInt()
                        } else {
                            0
                        },
                        if (orientation == LinearLayout.VERTICAL) {
                            mIndicatorPadding.toInt()
                        } else {
                            0
                        },
                        0,
                        0
                    )
                    imageView.setImageResource(mUnselectedIndicatorDrawable)
                } else {
                    imageView.setImageResource(mSelectedIndicatorDrawable)
                }
                addView(imageView, params)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Both are removed because either or both may have been registered.
        mViewPager?.removeOnPageChangeListener(mOnPageChangedListener)
        mViewPager2?.unregisterOnPageChangeCallback(mOnPageChangedCallback)
        super.onDetachedFromWindow()
    }

    /**
     * The row is rebuilt at once, and selection returns to the first dot until the next page
     * change.
     */
    fun setIndicatorCount(count: Int) {
        mIndicatorCount = count
        addIndicator()
    }

    fun setupWithViewPager(viewPager: ViewPager?) {
        viewPager?.run {
            // A count from XML or setIndicatorCount takes precedence. With no adapter the count
            // stays 0 and no dots appear.
            if (mIndicatorCount == 0) {
                mIndicatorCount = adapter?.count ?: 0
                addIndicator()
            }
            // Removing before adding keeps repeated setup calls from registering the listener
            // twice.
            removeOnPageChangeListener(mOnPageChangedListener)
            addOnPageChangeListener(mOnPageChangedListener)
        }
        mViewPager = viewPager
    }

    fun setupWithViewPager(viewPager2: ViewPager2?) {
        viewPager2?.run {
            if (mIndicatorCount == 0) {
                mIndicatorCount = adapter?.itemCount ?: 0
                addIndicator()
            }
            unregisterOnPageChangeCallback(mOnPageChangedCallback)
            registerOnPageChangeCallback(mOnPageChangedCallback)
        }
        mViewPager2 = viewPager2
    }
}
