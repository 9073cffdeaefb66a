/*
 * Shows a small loading dialog with a message, created only through showLoadingDialog. That call
 * stores the message and the cancellable flag in the fragment arguments, and lazy properties read
 * them back when the dialog is built. The window is made transparent and sized to wrap the
 * inflated layout.
 */
package com.qualador.jdx.ui_core.widgets

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.qualador.jdx.ui_core.R

class LoadingProgressDialog : JdxFixDialogFragment() {

    /**
     * These fallbacks, the default loading string and cancellable true, apply only when the
     * fragment has no arguments. Instances made by showLoadingDialog always have them.
     */
    private val mLoadingMsgResId by lazy {
        arguments?.getInt(ARGS_LOADING_MSG) ?: R.string.loading
    }
    private val mCancellable by lazy {
        arguments?.getBoolean(ARGS_DIALOG_CANCELLABLE) ?: true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back-press cancel and outside-touch cancel both follow the same flag.
        isCancelable = mCancellable
        return super.onCreateDialog(savedInstanceState).apply {
            window?.run {
                // The background is made transparent so only the inflated layout is visible.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            setCanceledOnTouchOutside(mCancellable)
            setCancelable(mCancellable)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.loading_progress, container, false)

    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.run {
                // This is done in onStart, after the base class has shown the dialog, so the
                // window wraps its content.
                setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call leaves the text unset if the layout has no loading_msg view.
        requireView().findViewById<TextView>(R.id.loading_msg)?.let { textView ->
            textView.setText(mLoadingMsgResId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "jdx_loading_dialog"
        private const val ARGS_LOADING_MSG = "args_loading_msg"
        private const val ARGS_DIALOG_CANCELLABLE = "args_dialog_cancellable"

        /**
         * newInstance is private, so every instance gets its arguments through showLoadingDialog.
         */
        private fun newInstance(
            @StringRes loadingMsgResId: Int = R.string.loading,
            cancellable: Boolean
        ) = LoadingProgressDialog().apply {
            arguments = Bundle().apply {
                putInt(ARGS_LOADING_MSG, loadingMsgResId)
                putBoolean(ARGS_DIALOG_CANCELLABLE, cancellable)
            }
        }


        /**
         * This shows the dialog under TAG, non-cancellable by default, and returns the instance so
         * the caller can dismiss it later.
         */
        fun showLoadingDialog(
            fm: FragmentManager,
            @StringRes loadingMsgResId: Int = R.string.loading,
            cancellable: Boolean = false
        ) = newInstance(loadingMsgResId, cancellable).also {
            it.show(fm, TAG)
        }
    }
}
