/*
 * Caps a WebView's measured height at the value given to setMaxHeight; the default -1, or any
 * lower value, leaves it uncapped.
 */
package com.qualador.jdx.jdx_common.widgets

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class HeightWebView : WebView {
    private var maxHeight = -1



    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context,
            attrs, defStyle)

    constructor(context: Context) : super(context)


    /**
     * The width is kept as measured and only a taller height is clamped. setMaxHeight does not
     * request a layout, so a new cap applies at the next measure pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (maxHeight > -1 && measuredHeight > maxHeight) setMeasuredDimension(measuredWidth, maxHeight)
    }

    fun setMaxHeight(height: Int) {
        maxHeight = height
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


}
