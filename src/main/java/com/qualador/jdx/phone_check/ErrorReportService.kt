/*
 * Sends an error report in the background. Callers put a URL and a JSON request string in an
 * intent and queue it through enqueueWork, which always uses one job id. onHandleWork checks both
 * extras, parses the string into a JSON tree and asks ErrorReportRepository for a LiveData of the
 * result. An observer on the main thread waits for a final status, shows a dialog on failure, then
 * detaches itself and stops the service.
 */
package com.qualador.jdx.phone_check

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.lifecycle.Observer
import app.inspection.data.ErrorReportRepository
import app.recycle.dialog.DialogHelper
import com.qualador.jdx.jdx_httpcore.Result
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Posts an error report request to a report url.
 *
 * NOTE:
 * - work must be enqueued through [ErrorReportService.enqueueWork]
 * - [EXTRA_REPORT_REQ] and [EXTRA_REPORT_URL] must be not blank!
 */
class ErrorReportService : JobIntentService() {

    companion object {

        const val EXTRA_REPORT_URL = "tags_report_url"
        const val EXTRA_REPORT_REQ = "tag_report_req_str"

        private const val LOG_TAG = "ErrorReportService"

        /**
         * JobIntentService expects one fixed id per service class, so this value must stay the
         * same on every enqueue.
         */
        private const val JOB_ID = 538981273

        @JvmStatic
        fun enqueueWork(context: Context, intent: Intent) {
            enqueueWork(context, ComponentName(context, ErrorReportService::class.java), JOB_ID, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        val reportUrl = intent.getStringExtra(EXTRA_REPORT_URL)
        // A missing extra, "" and "  " all count as blank: the service logs, stops and sends
        // nothing.
        if (reportUrl.isNullOrBlank()) {
            Log.e(LOG_TAG, "report url can not be null or blank!")
            stopSelf()
            return
        }

        val reportReqStr = intent.getStringExtra(EXTRA_REPORT_REQ)
        if (reportReqStr.isNullOrBlank()) {
            Log.e(LOG_TAG, "report req can not be null or blank!")
            stopSelf()
            return
        }

        try {
            // parseString throws on malformed JSON, which lands in the catch below. Any valid JSON
            // passes, even a bare number.
            val reportReq = JsonParser.parseString(reportReqStr)
            Log.d(LOG_TAG, "start report error: url = $reportUrl")
            Log.d(LOG_TAG, "start report error: req = $reportReqStr")
            val responseLiveData = ErrorReportRepository.getInstance().reportError(reportUrl, reportReq)
            // observeForever must run on the main thread, hence Dispatchers.Main. With no
            // lifecycle owner, the observer stays until it removes itself.
            CoroutineScope(Dispatchers.Main).launch {
                responseLiveData.observeForever(object : Observer<Result<Any>> {
                    override fun onChanged(t: Result<Any>?) {
                        // Null values are ignored. LOADING only logs and keeps observing, and
                        // other statuses are skipped without detaching.
                        if (t != null) {
                            Log.d("handleResult", "status = ${t.status}")
                            Log.d("handleResult", "code = ${t.code}")
                            when (t.status) {
                                Result.Status.LOADING -> {
                                    Log.d(LOG_TAG, "report error start!")
                                }
                                Result.Status.FAILURE -> {
                                    Log.d("handleResult", "code = ${t.code}")
                                    DialogHelper.showRecycleDialog(null, null, t.code, t.message, false)
                                    val code = t.code
                                    responseLiveData.removeObserver(this)
                                    Log.d(LOG_TAG, "report error failed! errCode = $code")
                                    stopSelf()
                                }
                                Result.Status.SUCCESS -> {
                                    responseLiveData.removeObserver(this)
                                    Log.d(LOG_TAG, "report error succeed!")
                                    stopSelf()
                                }
                                else -> {
                                }
                            }
                        }
                    }
                })
            }
        } catch (e: Exception) {
            // Covers only parsing and the repository call. Errors inside the observer happen
            // later, outside this try.
            Log.e(LOG_TAG, "report error occurred: $e")
            stopSelf()
        }
    }

}
