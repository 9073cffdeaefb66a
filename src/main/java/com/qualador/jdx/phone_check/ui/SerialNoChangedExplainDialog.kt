/*
 * Bottom sheet without arguments or code of its own. It shows
 * serial_no_changed_explain_dialog_layout under the phone_check_sn_changed title string, both
 * supplied through the two overrides.
 */
package com.qualador.jdx.phone_check.ui

import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.phone_check.R

class SerialNoChangedExplainDialog : AbsBottomSheetDialogFragment() {

    companion object {
        /**
         * 创建[SerialNoChangedExplainDialog]实例
         *
         * @return [SerialNoChangedExplainDialog]实例
         */
        fun newInstance() = SerialNoChangedExplainDialog()
    }

    override fun getLayoutResId() = R.layout.serial_no_changed_explain_dialog_layout
    override fun getTitleResId() = R.string.phone_check_sn_changed
}
