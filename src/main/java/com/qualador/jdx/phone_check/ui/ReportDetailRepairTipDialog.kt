/*
 * Shows a bottom sheet that compares two sides of one hardware check, using a ReportRepairTipModel
 * passed in the fragment arguments. newInstance writes the model into the Bundle, and the lazy
 * field reads it back once. onViewCreated dismisses the sheet when the model is missing. Otherwise
 * it fills the left and right title and content views, inflates a ViewStub for each non-blank sub
 * content line, and shows the exception section only when exceptionDesc has text.
 */
package com.qualador.jdx.phone_check.ui

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.core.view.isGone
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.model.ReportRepairTipModel
import java.util.regex.Pattern

class ReportDetailRepairTipDialog : AbsBottomSheetDialogFragment() {
    companion object {

        /**
         * Bundle key that newInstance uses to write the model and repairModelLazy uses to read it,
         * so the two must stay the same string.
         */
        private const val ARG_REPAIR_MODEL_KEY = "tag_repair_model"

        /**
         * 创建[ReportDetailRepairTipDialog]实例
         *
         * @param repair 硬件检测修复模型实例
         * @return [ReportDetailRepairTipDialog]实例
         */
        fun newInstance(repair: ReportRepairTipModel) = ReportDetailRepairTipDialog().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_REPAIR_MODEL_KEY, repair)
            }
        }

    }

    /**
     * Read from the arguments on first access only. It is null when the arguments or the entry are
     * absent, and onViewCreated then dismisses the sheet.
     */
    private val repairModelLazy by lazy {
        arguments?.getParcelable<ReportRepairTipModel>(ARG_REPAIR_MODEL_KEY)
    }

    override fun getLayoutResId() = R.layout.dialog_report_detail_repair_tip

    /**
     * Returns 0 instead of a string resource, and the visible title is set from model.title in
     * onViewCreated.
     */
    override fun getTitleResId() = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (getRepairModel() == null) {
            dismiss()
        } else {
            getRepairModel()?.let { model ->
                setTitle(model.title)
                // matches() needs the whole string to be ten or more '/' characters, so
                // "//////////" is shown as "--" while "/////" or "a//////////" is shown unchanged.
                val urlChecker = Pattern.compile("[/]{10,}")
                view.findViewById<TextView>(R.id.report_hardware_inspection_actual_value)?.text =
                    model.leftTitle
                view.findViewById<TextView>(R.id.report_hardware_inspection_actual_value_content)?.text =
                    if (urlChecker.matcher(model.leftContent).matches()) {
                        "--"
                    } else {
                        model.leftContent
                    }
                // Each ViewStub is inflated only when its text is non-blank, so absent lines take
                // no space. A stub can be inflated once, and here each one is inflated at most
                // once per created view. The sub content TextView is looked up inside the view
                // returned by inflate(), so all four stubs can reuse the same child id without
                // clashing.
                model.leftSubContent1.apply {
                    if (isNullOrBlank().not()) {
                        view.findViewById<ViewStub>(R.id.report_hardware_inspection_actual_value_produce_factory)
                            ?.inflate()
                            ?.findViewById<TextView>(R.id.tv_report_detail_repair_tip_dialog_sub_content)?.text = model.leftSubContent1
                    }
                }
                model.leftSubContent2.apply {
                    if (isNullOrBlank().not()) {
                        view.findViewById<ViewStub>(R.id.report_hardware_inspection_actual_value_produce_date)
                            ?.inflate()
                            ?.findViewById<TextView>(R.id.tv_report_detail_repair_tip_dialog_sub_content)?.text = model.leftSubContent2
                    }
                }
                view.findViewById<TextView>(R.id.report_hardware_inspection_read_value)?.text =
                    model.rightTitle
                view.findViewById<TextView>(R.id.report_hardware_inspection_read_value_content)?.text =
                    if (urlChecker.matcher(model.rightContent).matches().not()) {
                        model.rightContent
                    } else {
                        "--"
                    }
                model.rightSubContent1.apply {
                    if (isNullOrBlank().not()) {
                        view.findViewById<ViewStub>(R.id.report_hardware_inspection_read_value_produce_factory)
                            ?.inflate()
                            ?.findViewById<TextView>(R.id.tv_report_detail_repair_tip_dialog_sub_content)?.text = model.rightSubContent1
                    }
                }
                model.rightSubContent2.apply {
                    if (isNullOrBlank().not()) {
                        view.findViewById<ViewStub>(R.id.report_hardware_inspection_read_value_produce_date)
                            ?.inflate()
                            ?.findViewById<TextView>(R.id.tv_report_detail_repair_tip_dialog_sub_content)?.text = model.rightSubContent2
                    }
                }
                // The result title, logo and content share one visibility rule: all three are gone
                // when exceptionDesc is null or blank, which also hides the text that toString()
                // gives for null.
                view.findViewById<TextView>(R.id.report_hardware_inspection_result_title)
                    ?.isGone = model.exceptionDesc.isNullOrBlank()
                view.findViewById<TextView>(R.id.report_hardware_inspection_result_logo)
                    ?.isGone = model.exceptionDesc.isNullOrBlank()
                view.findViewById<TextView>(R.id.report_hardware_inspection_result_content)?.apply {
                    text = model.exceptionDesc.toString()
                    isGone = model.exceptionDesc.isNullOrBlank()
                }
            }
        }
    }

    /**
     * 获取根据[ARG_REPAIR_MODEL_KEY]参数字段解析得出的[ReportRepairTipModel]实例
     *
     * @return 硬件检测修复模型实例
     */
    private fun getRepairModel() = repairModelLazy
}
