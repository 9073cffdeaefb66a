/*
 * A ViewPager that, on every touch it dispatches, tells its parent not to intercept, so enclosing
 * scrollers leave the gesture to the pager.
 */
package com.qualador.jdx.ui_core.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class ScrollViewPager : ViewPager {
    /**
     * The !! makes a null context throw.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
