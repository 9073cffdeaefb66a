/*
 * Sends a remark query through the report view model and reacts to its LiveData result on the
 * factory's activity. On success or failure the loading dialog is dismissed, and a failure also
 * shows a recycle dialog with the result's code and message.
 */
package com.qualador.jdx.phone_check.ui.report

import com.qualador.jdx.phone_check.ui.report.ReportDetailV2Activity.ReportDetailAdapterFactory
import android.util.Log
import androidx.lifecycle.Observer
import app.recycle.dialog.DialogHelper
import com.qualador.jdx.jdx_httpcore.Result

class RemarkQueryHandler(private val factory: ReportDetailAdapterFactory) : (String) -> Unit {
    override fun invoke(remark: String) {
        observeRemark(remark)
    }

    private fun observeRemark(remark: String) {
        // Each invocation registers a new observer tied to the activity's lifecycle, so it stops
        // receiving results once the activity is destroyed.
        reportViewModelFor(factory.activity).queryRemark(remark).observe(factory.activity, object : Observer<Result<Boolean>> {
            override fun onChanged(result: Result<Boolean>) {
                val activity = factory.activity
                Log.d("handleResult", "status = ${result.status}")
                Log.d("handleResult", "code = ${result.code}")
                // Statuses other than SUCCESS and FAILURE are ignored, so any loading dialog stays
                // on screen.
                when (result.status) {
                    Result.Status.SUCCESS -> {
                        activity.dismissLoadingDialog()
                        Log.d("ReportDetail", "ReportDetail remark success")
                    }
                    Result.Status.FAILURE -> {
                        activity.dismissLoadingDialog()
                        Log.d("handleResult", "code = ${result.code}")
                        DialogHelper.showRecycleDialog(activity, null, result.code, result.message, true)
                        Log.d("ReportDetail", "ReportDetail remark fail")
                        result.message
                    }
                    else -> {
                    }
                }

            }
        })
    }
}
