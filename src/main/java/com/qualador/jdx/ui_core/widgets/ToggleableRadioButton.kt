/*
 * A radio button that can be unchecked by tapping it again, instead of staying checked as usual.
 */
package com.qualador.jdx.ui_core.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton

class ToggleableRadioButton : AppCompatRadioButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun toggle() {
        // When the button is checked and its parent is a RadioGroup, clearCheck unchecks every
        // button in that group. Outside a RadioGroup, a checked button stays checked.
        if (isChecked()) {
            if (parent is RadioGroup) {
                (getParent() as RadioGroup).clearCheck()
            }
        } else {
            super.toggle()
        }
    }
}
