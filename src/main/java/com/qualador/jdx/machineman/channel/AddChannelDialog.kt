/*
 * A bottom sheet for creating a channel or renaming an existing one. newInstance puts the optional
 * id and the type text into the arguments, and the type also picks the title and pre-fills the
 * input. Tapping submit runs the input through three checks, then saves it through the view model
 * and observes the result. On success the dialog runs the callback given to setCallback and then
 * dismisses itself. On failure it shows an error dialog and stays open.
 */
package com.qualador.jdx.machineman.channel

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.recycle.dialog.DialogHelper
import app.common.text.showToast
import app.viewmodel.ViewModelFactory
import app.channel.ChannelViewModel
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.jdx_common.req.BaseIdNameReqParams
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.R
import java.util.regex.Matcher
import java.util.regex.Pattern

class AddChannelDialog : AbsBottomSheetDialogFragment() {
    companion object{
        const val ARG_ID = "id"
        const val ARG_TYPE = "type"
        /**
         * The id is stored only when non-null, so a missing id reaches the save request as null. A
         * given id must parse as an Int, because submit calls toInt on it.
         */
        fun newInstance(id:String? = null,type : String = ""):AddChannelDialog{
            val addChannelDialog = AddChannelDialog()
            val args = Bundle()
            id?.let {
                args.putString(ARG_ID,it)
            }
            args.putString(ARG_TYPE,type)
            addChannelDialog.arguments = args
            return addChannelDialog
        }
    }
    override fun getLayoutResId(): Int {
        return R.layout.dialog_add_channel
    }

    private val typeArg by lazy {
        arguments?.getString(ARG_TYPE) ?: ""
    }

    /**
     * The title depends only on whether type is empty. An empty type gives the "add" title and any
     * other value gives the "edit" title.
     */
    override fun getTitleResId(): Int {
        return if(typeArg == "") R.string.new_add_channel else R.string.edit_channel
    }
    private val idArg by lazy {
        arguments?.getString(ARG_ID)
    }

    private val viewModel by viewModels<ChannelViewModel> { ViewModelFactory.getInstance() }
    private var dismissCallback:(()->Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<EditText>(R.id.add_channel_et).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Submit is enabled and the delete icon is shown only while the field has text.
            // Whitespace counts as text here, so blank input is caught later on submit.
            override fun afterTextChanged(s: Editable?) {
                view.findViewById<TextView>(R.id.add_channel_submit).isEnabled = !s.isNullOrEmpty()
                view.findViewById<ImageView>(R.id.delete).isVisible = !s.isNullOrEmpty()
            }

        })

        view.findViewById<ImageView>(R.id.delete).setOnClickListener {
            view.findViewById<EditText>(R.id.add_channel_et).text.clear()
        }

        // This runs after the watcher is attached, so the pre-filled text sets the submit and
        // delete state at once.
        view.findViewById<EditText>(R.id.add_channel_et).setText(typeArg)


        view.findViewById<TextView>(R.id.add_channel_submit).setOnClickListener {
            // The checks run in order: blank input, then characters outside the allowed set, then
            // length. For example, "ab c" fails the character check because of the space, and an
            // 11-digit number passes the character check but fails the length check.
            if(view.findViewById<EditText>(R.id.add_channel_et).text.isNullOrBlank()){
                showToast("请输入渠道名称便于您做订单管理")
                return@setOnClickListener
            }else if(!isValidChannelName(view.findViewById<EditText>(R.id.add_channel_et).text.toString())){
                showToast("仅支持中英文、数字，最多10个字符")
                return@setOnClickListener
            }
            if(view.findViewById<EditText>(R.id.add_channel_et).text.length > 10){
                showToast("仅支持中英文、数字，最多10个字符")
                return@setOnClickListener
            }
             viewModel.saveChannel(BaseIdNameReqParams(idArg?.toInt(),view.findViewById<EditText>(R.id.add_channel_et).text.toString())).observe(viewLifecycleOwner, Observer<Result<Boolean>> {
                 Log.d("handleResult", "status = ${it.status}")
                 Log.d("handleResult", "code = ${it.code}")
                 // Only FAILURE and SUCCESS are acted on. Any other status is ignored, and the
                 // observer keeps waiting for a later value.
                 when (it.status) {
                     Result.Status.FAILURE -> {
                         Log.d("handleResult", "code = ${it.code}")
                         DialogHelper.showRecycleDialog(null, null, it.code, it.message, true)
                     }
                     Result.Status.SUCCESS -> {
                         // The callback runs before dismiss, so the caller is notified while the
                         // dialog is still attached.
                         dismissCallback?.invoke()
                         this.dismiss()
                     }
                     else -> {
                     }
                 }
             })
        }

    }

    // Only Chinese characters, Latin letters and digits are allowed
    private fun isValidChannelName(content: String):Boolean{
        val p: Pattern
        val m: Matcher
        // The star also matches an empty string, which is why submit checks for blank input first.
        val REGEX = "^[a-zA-Z0-9\u4e00-\u9fa5]*\$"
        p = Pattern.compile(REGEX)
        m = p.matcher(content)
        return m.matches()
    }

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    fun setCallback(callback:(()->Unit)?):AddChannelDialog{
        dismissCallback = callback
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
