/*
 * Bottom-sheet dialog showing an iOS crash summary that newInstance passes in as a parcelable
 * argument. When the view is created it fills in the forced-reboot count and the system crash
 * count. It also binds a list built lazily from crashLogs, with one entry per log holding its
 * latest time, reason and count in red. If the argument is absent, none of the views are filled.
 */
package com.qualador.jdx.phone_check.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.report.adapter.ReportLogAdapter
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.model.ReportLogContentModel
import com.qualador.jdx.phone_check.model.ReportLogModel
import com.qualador.jdx.phone_check.resp_model.IosCrashLogResp

class PhoneCheckIosCrashInfoDialog : AbsBottomSheetDialogFragment() {

    /**
     * Read from arguments on first access, and null when the dialog was built without newInstance.
     */
    private val crashInfo : IosCrashLogResp? by lazy {
        arguments?.getParcelable(ARG_CRASH_INFO) as IosCrashLogResp?
    }

    private val logAdapter : ReportLogAdapter by lazy {
        ReportLogAdapter(
            crashInfo?.crashLogs?.map {

                // For example, a log with count 3 gives an entry titled with its logTime and a
                // count value of "3次".
                return@map ReportLogModel("最近一次：${it.logTime}", ArrayList<ReportLogContentModel>().apply {
                    add(ReportLogContentModel("崩溃原因", it.content, R.color.commonColorRed))
                    add(ReportLogContentModel("崩溃次数", "${it.count}次", R.color.commonColorRed))
                })
            }?.toMutableList() ?: mutableListOf()
        )
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_phone_check_ios_crash_info
    }

    override fun getTitleResId(): Int {
        return R.string.common_sys_crash_log
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        crashInfo?.also {
            requireView().findViewById<TextView>(R.id.ios_crash_force_reboot_count)?.also {
                tv -> tv.text = it.resetCount.toString()
            }
            requireView().findViewById<TextView>(R.id.ios_sys_crash_count)?.also {
                tv -> tv.text = it.crashCount.toString()
            }
            // The first access to logAdapter here is what builds the adapter and runs the mapping
            // above.
            requireView().findViewById<RecyclerView>(R.id.ios_sys_crash_logs)?.also {
                rv -> rv.adapter = logAdapter
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ARG_CRASH_INFO = "ios_crash_info";
        fun newInstance(crashInfo: IosCrashLogResp) : PhoneCheckIosCrashInfoDialog {
            return PhoneCheckIosCrashInfoDialog().also { dialog ->
                dialog.arguments = Bundle().also {
                    it.putParcelable(ARG_CRASH_INFO, crashInfo);
                }
            }
        }
    }

}
