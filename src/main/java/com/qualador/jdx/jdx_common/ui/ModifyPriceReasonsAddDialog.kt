/*
 * Shows a bottom sheet where the user types a price-change reason and submits it. onViewCreated
 * wires the input and the submit button: the text watcher enables the button only while text is
 * present, and a click sends non-blank text through submitReason. submitReason posts the reason
 * through the view model and observes the result for the view's lifetime. On success it runs the
 * callback set by setResultCallback and closes the sheet; on failure it shows an error dialog.
 */
package com.qualador.jdx.jdx_common.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.common.text.showToast
import app.recycle.dialog.DialogHelper
import app.viewmodel.ModifyPriceViewModel
import app.viewmodel.ViewModelFactory
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.jdx_common.req.ModifyPriceReqParams
import com.qualador.jdx.jdx_httpcore.Result

class ModifyPriceReasonsAddDialog : AbsBottomSheetDialogFragment() {
    override fun getLayoutResId(): Int = R.layout.dialog_add_modify_price_reasons_layout
    override fun getTitleResId(): Int = R.string.common_add_modify_price_reasons

    /**
     * Optional hook that runs on each successful submit, before the sheet dismisses; null means
     * nothing extra happens.
     */
    private var resultCallback: (() -> Unit)? = null

    fun setResultCallback(callback: (() -> Unit)?) {
        this.resultCallback = callback
    }

    companion object {
        fun newInstance(): ModifyPriceReasonsAddDialog {
            return ModifyPriceReasonsAddDialog()
        }
    }

    private val viewModel: ModifyPriceViewModel by viewModels { ViewModelFactory.get() }
    private fun submitReason(reason: String) {
        // Each call starts a new request and observation bound to viewLifecycleOwner, so updates
        // stop once the view is destroyed.
        viewModel.submitModifyPrice(ModifyPriceReqParams(reason)).observe(viewLifecycleOwner, object : Observer<Result<Unit>> {
            override fun onChanged(value: Result<Unit>) {
                Log.d("handleResult", "status = ${value.status}")
                Log.d("handleResult", "code = ${value.code}")
                // Only SUCCESS and FAILURE are handled; any other status leaves the sheet open
                // with no feedback.
                when (value.status) {
                    Result.Status.SUCCESS -> {
                        val data = value.data
                        // The callback fires before dismiss, so it runs while the fragment is
                        // still shown.
                        resultCallback?.invoke()
                        dismiss()
                    }
                    Result.Status.FAILURE -> {
                        Log.d("handleResult", "code = ${value.code}")
                        val code = value.code
                        DialogHelper.showRecycleDialog(null, null, code, value.message, true)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button starts disabled and dimmed because the input is empty; the text watcher below
        // changes both.
        requireView().findViewById<TextView>(R.id.cancel_submit).alpha=0.3f
        requireView().findViewById<TextView>(R.id.cancel_submit).isEnabled=false


        requireView().findViewById<TextView>(R.id.cancel_submit)?.setOnClickListener {
            val text = requireView().findViewById<EditText>(R.id.modify_price_reasons_et)?.text?.toString()
            // The button is enabled by any character, so whitespace-only input reaches this check
            // and is rejected here.
            if (text.isNullOrBlank()) {
                // 空白输入不允许提交，保持弹窗停留在当前页面。
            } else {
                val editText = requireView().findViewById<EditText>(R.id.modify_price_reasons_et)
                submitReason(editText.getText().toString())
            }
        }

        requireView().findViewById<EditText>(R.id.modify_price_reasons_et)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.length > 0){
                        requireView().findViewById<TextView>(R.id.cancel_submit).isEnabled=true
                        requireView().findViewById<TextView>(R.id.cancel_submit).alpha=1f
                    }else{
                        requireView().findViewById<TextView>(R.id.cancel_submit).alpha=0.3f
                        requireView().findViewById<TextView>(R.id.cancel_submit).isEnabled=false
                    }
                    // The toast fires on every change while the length is 10 or more; for example,
                    // typing the 10th and then the 11th character shows two toasts.
                    if (s.length >=10){
                        showToast(getString(R.string.common_add_modify_price_reasons_length))
                    }
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
