/*
 * Shows caller-supplied HTML in a WebView inside a bottom sheet. The factory stores the HTML in
 * the fragment arguments, and view setup reads it back once the layout exists.
 */
package com.qualador.jdx.phone_check.ui.manual_inspection

import android.os.Bundle
import android.view.View
import android.webkit.WebView

import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.phone_check.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class PhoneCheckIllustrationDialog : AbsBottomSheetDialogFragment() {

    companion object {
        const val WEB_TEXT_ARG_KEY = "args_key_illustration_web_text"

        fun newInstance(htmlText: String): PhoneCheckIllustrationDialog {
            return PhoneCheckIllustrationDialog().apply {
                arguments = Bundle().apply {
                    putString(WEB_TEXT_ARG_KEY, htmlText)
                }
            }
        }
    }

    /**
     * Read lazily on first use, so arguments must be set before onViewCreated runs; a missing
     * bundle or key yields an empty string.
     */
    private val htmlText: String by lazy { arguments?.getString(WEB_TEXT_ARG_KEY, "") ?: "" }

    override fun getLayoutResId(): Int = R.layout.phone_check_illustration_web_layout

    override fun getTitleResId(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the layout has no view with this id, the safe calls skip both the load and the
        // analytics helper call.
        view.findViewById<WebView>(R.id.illustration_web)?.apply {
            loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null)
        }?.also {
            SensorsDataAutoTrackHelper.loadDataWithBaseURL2(it, null, htmlText, "text/html", "UTF-8", null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
