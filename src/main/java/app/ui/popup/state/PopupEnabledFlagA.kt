/*
 * Answers true for any builder, so the popup always counts as enabled.
 */
package app.ui.popup.state

import com.qualador.jdx.ui_core.widgets.JdxPopupWindow

object PopupEnabledFlagA {

    fun isPopupEnabled(builder: JdxPopupWindow.Builder): Boolean {
        return true
    }
}
