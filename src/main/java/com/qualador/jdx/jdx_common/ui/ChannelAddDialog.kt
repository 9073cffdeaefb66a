/*
 * Bottom sheet that collects a new channel name locally, with no network call, and hands it to the
 * callback set through withCallback. The text watcher sets the submit label's alpha. The click
 * handler uses that alpha as its enabled flag before submitChannel validates the name and
 * dismisses the sheet.
 */
package com.qualador.jdx.jdx_common.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.common.text.showToast
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment

class ChannelAddDialog: AbsBottomSheetDialogFragment() {
    companion object {
        fun create() = ChannelAddDialog()
    }
    private var resultCallback: ((String) -> Unit)? = null

    fun withCallback(callback: ((String) -> Unit)?): ChannelAddDialog {
        resultCallback = callback
        return this
    }
    override fun getLayoutResId(): Int = R.layout.channel_add_dialog_layout

    override fun getTitleResId(): Int = R.string.add_channel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvSubmit = requireView().findViewById<TextView>(R.id.cancel_submit)
        tvSubmit.text = "确认新增"
        requireView().findViewById<EditText>(R.id.et_new_channel_name).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    requireView().findViewById<TextView>(R.id.cancel_submit).alpha = 0.3f
                } else {
                    requireView().findViewById<TextView>(R.id.cancel_submit).alpha = 1f
                }
            }
        })
        tvSubmit.setOnClickListener {
            // Alpha 1 is the enabled marker: afterTextChanged sets it for non-blank text and sets
            // 0.3 for blank text, which makes the tap a no-op.
            if(it.alpha == 1f) {
                submitChannel(requireView().findViewById<EditText>(R.id.et_new_channel_name).text.toString())
            }
        }
    }

    private fun submitChannel(newChannelName: String) {
        if (newChannelName.isEmpty()) {
            showToast("渠道名不能为空")
            return
        }
        // Names of 20 or more characters are rejected: a 19-character name passes, while a
        // 20-character one shows a toast and keeps the sheet open.
        if(newChannelName.length >= 20) {
            showToast("渠道名不能超过20个字")
            return
        }
        // The callback runs before dismiss, so the receiver gets the name while the sheet is still
        // attached.
        this.resultCallback?.invoke(newChannelName)
        this.dismiss()
    }
}
