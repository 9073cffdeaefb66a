/*
 * Shows a bottom sheet listing inspection logs passed through the fragment arguments. newInstance
 * stores the list in a Bundle, and logsLazy reads it back. adapterLazy turns each log into a
 * ReportLogModel whose entries get a text color chosen by isNormal, then appends a footer.
 * onViewCreated sets that adapter on the RecyclerView, so the adapter and footer are built on
 * first access there.
 */
package com.qualador.jdx.phone_check.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.report.adapter.ReportLogAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.model.ReportLogContentModel
import com.qualador.jdx.phone_check.model.ReportLogModel
import com.qualador.jdx.phone_check.resp_model.ReportInspectionLog

/**
 * Registers the dialog with ARouter under this path, so it can be opened by path lookup.
 */
@Route(path = "/phone_check/report_inspection_case_dialog")
class ReportInspectionCaseDialog : AbsBottomSheetDialogFragment() {
    companion object {

        private const val ARG_INSPECTION_LOGS_KEY = "report_inspection_logs"

        /**
         * 创建[ReportInspectionCaseDialog]实例
         *
         * @param data 外检测或功能检测日志数组
         * @return [ReportInspectionCaseDialog]实例
         */
        fun newInstance(data: ArrayList<ReportInspectionLog>) = ReportInspectionCaseDialog().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(ARG_INSPECTION_LOGS_KEY, data)
            }
        }
    }

    private val logsLazy by lazy {
        // Missing arguments or a missing key give an empty list, so the adapter gets no rows and
        // only the footer.
        arguments?.getParcelableArrayList<ReportInspectionLog>(ARG_INSPECTION_LOGS_KEY) ?: arrayListOf()
    }
    override fun getLayoutResId() = R.layout.dialog_report_inspection_case


    override fun getTitleResId() = R.string.phone_check_inspection_case

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.report_inspection_case_list)?.apply {
            adapter = this@ReportInspectionCaseDialog.getAdapter()
        }
    }

    /**
     * 获取[RecyclerView]的`footerView`
     *
     * @return `footerView`实例
     */
    private val mFooterView by lazy {
        // The RecyclerView is passed as parent only to resolve layout params. attachToRoot is
        // false, so the footer is not added to the list directly and is handed to the adapter
        // through addFooterView.
        LayoutInflater.from(requireContext()).inflate(
            R.layout.inspection_case_footer_view,
            view?.findViewById<RecyclerView>(R.id.report_inspection_case_list),
            false
        )
    }

    /**
     * 获取根据[ARG_INSPECTION_LOGS_KEY]参数字段解析得出的实例
     *
     * @return 外检测或功能检测日志数组
     */
    private fun getLogs() = logsLazy

    /**
     * 获取[ReportLogAdapter]实例
     *
     * @return 异常外检原因日志列表适配器实例
     */
    private val adapterLazy by lazy {
        ReportLogAdapter(
            getLogs().map { inspection ->
                ReportLogModel(inspection.title, ArrayList(inspection.content.map { repair ->
                    ReportLogContentModel(
                        repair.name,
                        repair.value,
                        if (repair.isNormal) {
                            R.color.textColor1
                        } else {
                            R.color.commonColorRed
                        }
                    )
                }))
            }.toMutableList()
        ).apply {
            addFooterView(mFooterView)
        }
    }

    private fun getAdapter() = adapterLazy
}
