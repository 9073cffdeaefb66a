/*
 * Bottom sheet where the user types a reason and sends it to the server through
 * ModifyPriceViewModel. Typing only dims or brightens the submit label. Tapping the label with
 * non-empty text calls submitReason, which observes the request result for as long as the view
 * exists. On success, the integer in the result goes to the callback registered by withCallback
 * and the sheet closes. On failure, an error dialog appears and the sheet stays open.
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
import app.recycle.dialog.DialogHelper
import app.viewmodel.ModifyPriceViewModel
import app.viewmodel.ViewModelFactory
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.jdx_common.req.BaseIdNameReqParams
import com.qualador.jdx.jdx_httpcore.Result

class CancelReasonsAddDialog : AbsBottomSheetDialogFragment() {
    private val viewModel: ModifyPriceViewModel by viewModels<ModifyPriceViewModel> { ViewModelFactory.get() }
    override fun getLayoutResId(): Int = R.layout.cancel_reasons_add_dialog_layout

    override fun getTitleResId(): Int = R.string.add_reason
    companion object {
        fun create() = CancelReasonsAddDialog()
    }

    /**
     * Stays null unless withCallback is called; with a null callback, a success still dismisses
     * the sheet.
     */
    private var resultCallback: ((Int) -> Unit)? = null

    fun withCallback(callback: ((Int) -> Unit)?): CancelReasonsAddDialog {
        resultCallback = callback
        return this
    }
    /**
     * Each call sends a new request with only the name set and attaches its own observer, which is
     * removed when the view lifecycle ends.
     */
    private fun submitReason(reason: String) {
        viewModel.countModifyPrices(BaseIdNameReqParams(name = reason))
            .observe(this.viewLifecycleOwner) { res ->
                Log.d("handleResult", "status = ${res.status}")
                Log.d("handleResult", "code = ${res.code}")
                when (res.status) {
                    Result.Status.FAILURE -> {
                        Log.d("handleResult", "code = ${res.code}")
                        DialogHelper.showRecycleDialog(
                            null,
                            null,
                            res.code,
                            res.message,
                            true
                        )
                    }
                    Result.Status.SUCCESS -> {
                        // A success with null data neither calls back nor dismisses, so the sheet
                        // stays open.
                        res.data?.let { count ->
                            this.resultCallback?.invoke(count)
                            this.dismiss()
                        }
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EditText>(R.id.color_quality_add_color_quality_et).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Alpha only signals state: 0.3 for empty or blank text, 1 otherwise. It does not
            // disable the click.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    requireView().findViewById<TextView>(R.id.cancel_submit).alpha = 0.3f
                } else {
                    requireView().findViewById<TextView>(R.id.cancel_submit).alpha = 1f
                }
            }
        })
        // The click checks isNotEmpty rather than the alpha, so text of only spaces, which leaves
        // the label dimmed, is still submitted.
        requireView().findViewById<TextView>(R.id.cancel_submit).setOnClickListener{
            if(requireView().findViewById<EditText>(R.id.color_quality_add_color_quality_et).text.isNotEmpty()) {
                submitReason(requireView().findViewById<EditText>(R.id.color_quality_add_color_quality_et).text.toString())
            }
        }
    }
}
