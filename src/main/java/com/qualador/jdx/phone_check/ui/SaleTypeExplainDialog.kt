/*
 * Bottom sheet with no arguments and no logic of its own. It shows sale_type_explain_dialog_layout
 * under the phone_check_sale_type_explain title string.
 */
package com.qualador.jdx.phone_check.ui

import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.phone_check.R

class SaleTypeExplainDialog : AbsBottomSheetDialogFragment() {

    companion object {
        /**
         * 创建[SaleTypeExplainDialog]实例
         *
         * @return [SaleTypeExplainDialog]实例
         */
        fun newInstance() = SaleTypeExplainDialog()
    }

    override fun getLayoutResId() = R.layout.sale_type_explain_dialog_layout

    override fun getTitleResId() = R.string.phone_check_sale_type_explain
}
