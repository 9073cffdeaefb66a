/*
 * Downloads an APK through the background job queue and reports how it is going to the rest of the
 * app through local broadcasts. Callers use enqueueWork, which drops requests while the shared
 * downloading flag is set. onHandleWork checks the flag again, along with a non-blank URL and the
 * download action, before startDownload sets the flag and starts the repository download on the
 * main dispatcher. A forever-observer on the returned LiveData turns each result into a broadcast.
 * A non-blank final path or a failure removes the observer, clears the flag and sends the succeed
 * or failed broadcast.
 */
package com.qualador.jdx.jdx_common.services

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.data.user.UpgradeRepository
import app.recycle.dialog.DialogHelper
import com.qualador.jdx.jdx_common.resp.UpgradeProgressModel
import com.qualador.jdx.jdx_httpcore.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each queued intent is handled on JobIntentService's background thread, one at a time.
 */
class UpgradeService : JobIntentService() {

    companion object {
        private const val TAG = "UpgradeService"
        /**
         * JobIntentService expects every enqueue for the same service class to use one fixed job
         * ID.
         */
        private const val JOB_ID = 654444435
        /**
         * onHandleWork reads the APK URL from this extra; the remaining keys and actions label the
         * broadcasts sent back to receivers.
         */
        const val ARGS_KEY_UPGRADE_URL = "upgrade_url"
        const val ARGS_KEY_DOWNLOAD_PROGRESS = "args_key_download_progress"
        const val ARGS_KEY_DOWNLOAD_FILE_PATH = "args_key_download_file_path"
        const val ACTION_DOWNLOAD_APK = "action_jdx_download_apk"
        const val ACTION_DOWNLOAD_FAILED = "action_jdx_download_failed"
        const val ACTION_DOWNLOAD_SUCCEED = "action_jdx_download_succeed"
        const val ACTION_DOWNLOAD_PROGRESS = "action_jdx_download_progress"

        /**
         * Shared by the enqueue gate and the worker thread; it is reset when a download succeeds
         * or fails.
         */
        @Volatile
        private var downloading: Boolean = false

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            // No new work is queued while a download is running
            if (downloading) return
            JobIntentService.enqueueWork(context, ComponentName(context, UpgradeService::class.java), JOB_ID, work)
        }

        @JvmStatic
        fun isDownloadActive(): Boolean = downloading
    }

    private val repository: UpgradeRepository by lazy {
        // Lazy, so the repository instance is first fetched when a download starts.
        UpgradeRepository.getInstance()
    }

    private val broadcastManager: LocalBroadcastManager by lazy {
        // Lazy because the service has no application context until Android attaches it, which
        // happens after construction.
        LocalBroadcastManager.getInstance(applicationContext)
    }

    override fun onHandleWork(intent: Intent) {
        // A missing extra becomes an empty string, which the blank check below rejects, so no
        // download starts.
        val apkUrl = intent.getStringExtra(ARGS_KEY_UPGRADE_URL) ?: ""
        Log.d(TAG, "upgrade service onStartCommand download url = $apkUrl")
        // The flag is checked again here to reject a request that was queued before another
        // download set the flag.
        if (downloading || apkUrl.isBlank()) return
        val action = intent.action
        Log.d(TAG, "upgrade service onStartCommand action = $action")
        // Any action other than ACTION_DOWNLOAD_APK is ignored.
        when (action) {
            ACTION_DOWNLOAD_APK -> {
                startDownload(apkUrl)
            }
        }
    }

    private fun startDownload(apkUrl: String) {
        // The download is launched on the main thread and onHandleWork returns at once, so the job
        // may finish while the download and its observer keep running.
        // Set on the worker thread before the coroutine is launched, so work handled after this
        // request fails the checks above.
        downloading = true
        CoroutineScope(Dispatchers.Main).launch {
            // Given the app cache directory and the URL, the repository returns LiveData, which is
            // observed below.
            val data = repository.downloadApk(
                applicationContext.cacheDir, apkUrl
            )
            // Relays download progress, completion and failure as local broadcasts
            data.observeForever(object : Observer<Result<UpgradeProgressModel>> {

                override fun onChanged(result: Result<UpgradeProgressModel>?) {
                    // Null results are skipped and leave the observer attached.
                    if (result == null) return
                    Log.d("handleResult", "status = ${result.status}")
                    Log.d("handleResult", "code = ${result.code}")
                    when (result.status) {
                        Result.Status.SUCCESS -> {
                            val progressModel = result.data
                            progressModel?.let {
                                Log.d(
                                    TAG,
                                    "upgrade progress model = $progressModel"
                                )
                                // Every SUCCESS result that carries data sends a progress
                                // broadcast, including the final one, so receivers get the last
                                // progress value before the succeed broadcast.
                                broadcastManager.sendBroadcast(
                                    Intent(UpgradeService.ACTION_DOWNLOAD_PROGRESS)
                                        .putExtra(
                                            UpgradeService.ARGS_KEY_DOWNLOAD_PROGRESS,
                                            progressModel.progress,
                                        )
                                )
                                // A blank finalPath means the file is still downloading. For
                                // example, results whose finalPath is "" send progress only, and
                                // the first result with a path ends observation.
                                if (progressModel.finalPath.isNotBlank()) {
                                    data.removeObserver(this)
                                    // The flag is cleared before the succeed broadcast, so a
                                    // receiver that reacts to it already sees no active download.
                                    downloading = false
                                    broadcastManager.sendBroadcast(
                                        Intent(UpgradeService.ACTION_DOWNLOAD_SUCCEED).putExtra(
                                            UpgradeService.ARGS_KEY_DOWNLOAD_FILE_PATH, progressModel.finalPath
                                        )
                                    )
                                    Log.d(
                                        TAG,
                                        "upgrade apk file path = ${progressModel.finalPath}"
                                    )
                                }
                            }
                        }
                        Result.Status.FAILURE -> {
                            Log.d(
                                "handleResult",
                                "code = ${result.code}"
                            )
                            // Shows the failure code and message through DialogHelper, with
                            // toastFailedMsg turned off.
                            DialogHelper.showRecycleDialog(
                                null, null, code = result.code, message = result.message, toastFailedMsg = false
                            )
                            if (result.code == 1){
                            }
                            // Detaching here stops later emissions from sending more broadcasts
                            // after the failure has been reported.
                            data.removeObserver(this)
                            downloading = false
                            broadcastManager
                                .sendBroadcast(Intent(UpgradeService.ACTION_DOWNLOAD_FAILED))
                        }
                        else -> {

                        }
                    }
                }

            })
        }
    }

}
