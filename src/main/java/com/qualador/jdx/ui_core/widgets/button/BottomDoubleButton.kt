/*
 * A FrameLayout that inflates btn_double_bottom_standard into itself when it is constructed.
 */
package com.qualador.jdx.ui_core.widgets.button

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.qualador.jdx.ui_core.R

class BottomDoubleButton : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr) {
            // With a null root, the inflated view gets FrameLayout's default params, not its own
            // XML layout params.
            addView(LayoutInflater.from(context).inflate(R.layout.btn_double_bottom_standard, null))
        }
}
