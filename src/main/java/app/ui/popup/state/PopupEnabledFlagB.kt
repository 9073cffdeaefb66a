/*
 * Answers true for any builder, so the popup always counts as dismissable.
 */
package app.ui.popup.state

import com.qualador.jdx.ui_core.widgets.JdxPopupWindow

object PopupEnabledFlagB {

    fun isPopupDismissable(builder: JdxPopupWindow.Builder): Boolean {
        return true
    }
}
