/*
 * A MaterialCheckBox that discards every button tint passed to setButtonTintList, whether from
 * code or the superclass, so the button drawable keeps its own colors.
 */
package com.qualador.jdx.ui_core.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.checkbox.MaterialCheckBox

class JdxCheckBox : MaterialCheckBox {
    override fun setButtonTintList(tint: ColorStateList?) {
        super.setButtonTintList(null)
    }
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
