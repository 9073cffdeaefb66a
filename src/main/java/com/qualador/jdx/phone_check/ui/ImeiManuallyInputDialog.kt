/*
 * Bottom-sheet dialog where the user types an IMEI by hand and confirms it with either the button
 * or the keyboard's Done action. Both paths pass the trimmed text to confirmCallback and then
 * dismiss. The caller sets the callback through setOnConfirmListener, usually chained on
 * newInstance. A text watcher turns the confirm button on or off after each edit, depending on
 * whether the input is blank.
 */
package com.qualador.jdx.phone_check.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.phone_check.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import app.filter.view.showKeyboard

class ImeiManuallyInputDialog : AbsBottomSheetDialogFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.dialog_imei_manually_input;
    }

    override fun getTitleResId(): Int {
        return R.string.scanner_input_manually;
    }

    /**
     * Stays null until setOnConfirmListener is called, and with null, confirming only dismisses
     * the dialog.
     */
    internal var confirmCallback: ((String?) -> Unit)? = null;

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val editText = requireView().findViewById<EditText>(R.id.imei_input_manually);
        editText?.also {
            it.showKeyboard(true);
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // This runs on every edit, so input of only spaces, such as three spaces,
                    // disables the button.
                    requireView().findViewById<AppCompatButton>(R.id.imei_input_confirm)?.isEnabled = !s.isNullOrBlank()
                }
            })
            it.setOnEditorActionListener(ImeiEditorActionListener(it, this))
        }
        requireView().findViewById<AppCompatButton>(R.id.imei_input_confirm)?.setOnClickListener {
            // If the field is not found this yields null, and the callback receives null.
            val imei = requireView().findViewById<EditText>(R.id.imei_input_manually)?.text?.trim()?.toString();
            this.confirmCallback?.invoke(imei)
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        };
    }

    /**
     * Returns this so the call can be chained after newInstance().
     */
    fun setOnConfirmListener(callback : ((String?) -> Unit)?) : ImeiManuallyInputDialog {
        confirmCallback = callback;
        return this;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() : ImeiManuallyInputDialog = ImeiManuallyInputDialog();
    }
}
