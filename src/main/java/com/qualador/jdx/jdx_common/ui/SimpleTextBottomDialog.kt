/*
 * Bottom sheet with no title that shows one piece of text: newInstance puts the text in the
 * arguments, and onViewCreated reads it lazily into the layout's text view.
 */
package com.qualador.jdx.jdx_common.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment

class SimpleTextBottomDialog : AbsBottomSheetDialogFragment() {
    /**
     * Falls back to empty text when there are no arguments, such as when the class is built
     * without newInstance.
     */
    private val content: CharSequence by lazy {
        arguments?.getCharSequence(ARG_CONTENT_KEY)?:""
    }

    override fun getTitleResId(): Int = 0
    override fun getLayoutResId(): Int = R.layout.dialog_simple_text

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.dialog_simple_text_content)?.text = content
    }

    companion object {
        private const val ARG_CONTENT_KEY = "tag_simple_text_content"

        /**
         * The text is kept in the arguments, so it is still there when the fragment is recreated.
         */
        fun newInstance(content: CharSequence) : SimpleTextBottomDialog {
            return SimpleTextBottomDialog().apply {
                arguments = Bundle().apply {
                    putCharSequence(ARG_CONTENT_KEY, content)
                }
            }
        }
    }
}
