/*
 * Handles the keyboard's Done action in the manual IMEI field by passing the trimmed text to the
 * dialog's confirm callback and then dismissing the dialog.
 */
package com.qualador.jdx.phone_check.ui

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

class ImeiEditorActionListener(private val text: EditText, private val dialog: ImeiManuallyInputDialog) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                val imei = text.text.toString().trim()
                dialog.confirmCallback?.invoke(imei)
                dialog.dismiss()
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs, including for actions other than Done.
        return false
    }
}
