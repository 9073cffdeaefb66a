/*
 * Returns the delete popup layout resource; the builder argument is never read.
 */
package app.ui.popup.state

import com.qualador.jdx.ui_core.widgets.JdxPopupWindow
import com.qualador.jdx.machineman.R

object PopupDeleteLayout {

    fun getPopupLayout(builder: JdxPopupWindow.Builder): Int {
        return R.layout.popup_delete
    }
}
