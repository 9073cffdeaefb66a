/*
 * A JobIntentService that checks whether a newer app version exists. enqueueAction builds an
 * intent with an action and four extras, and enqueueIntent adds it under a fixed job id unless
 * UpgradeService reports a download in progress. onHandleWork passes only the app check action to
 * doAppVersionCheck. That method calls the view model from the main dispatcher and observes the
 * returned LiveData until the result is a failure or a success. After either result it removes the
 * observer and stops the service, and on success with an update URL it first opens
 * UpgradeActivity.
 */
package com.qualador.jdx.jdx_common.upgrade

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.lifecycle.Observer
import app.recycle.dialog.DialogHelper
import app.viewmodel.VersionViewModel
import app.info.AppInfo
import com.qualador.jdx.jdx_common.req.VersionCheckUpgradeReq
import com.qualador.jdx.jdx_common.resp.VersionCheckUpgradeResp
import com.qualador.jdx.jdx_common.services.UpgradeService
import com.qualador.jdx.jdx_httpcore.Result
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

class VersionCheckService : JobIntentService() {

    /**
     * This is assigned in onCreate, which runs before any onHandleWork call.
     */
    private lateinit var mUpgradeViewModel: VersionViewModel

    /**
     * 检查app版本
     */
    private fun doAppVersionCheck() {
        // The main dispatcher is used because LiveData.observeForever must be called on the main
        // thread, and onHandleWork runs on a worker thread.
        CoroutineScope(Dispatchers.Main).launch {
            val data = mUpgradeViewModel.checkVersion(VersionCheckUpgradeReq(AppInfo.versionName))
            // The observer detaches itself only on FAILURE or SUCCESS. Any other status leaves it
            // attached and waiting for the next value.
            val observer = object : Observer<Result<VersionCheckUpgradeResp>> {
                override fun onChanged(t: Result<VersionCheckUpgradeResp>?) {
                    t?.let {
                        Log.d("handleResult", "status = ${it.status}")
                        Log.d("handleResult", "code = ${it.code}")
                        when (it.status) {
                            Result.Status.FAILURE -> {
                                Log.d("handleResult", "code = ${it.code}")
                                // On failure, a dialog shows the server code and message before
                                // the service stops.
                                DialogHelper.showRecycleDialog(null, null, it.code, it.message, false)
                                data.removeObserver(this)
                                stopSelf()
                            }
                            Result.Status.SUCCESS -> {
                                val resp = it.data
                                Log.d(TAG, "app version check succeed! resp = $resp")
                                data.removeObserver(this)
                                // The upgrade screen opens only when the response has a non-blank
                                // updateUrl, and otherwise the service stops with no UI. NEW_TASK
                                // is needed because the service starts an activity from outside an
                                // activity context. CLEAR_TOP lets an open UpgradeActivity receive
                                // the new data through onNewIntent.
                                if (resp!=null && !(resp.updateUrl.isNullOrBlank())) {
                                    // 有新版本，弹出升级对话框
                                    ARouter.getInstance()
                                            .build("/jdx_common/upgrade_activity")
                                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .withSerializable(UpgradeActivity.UPGRADE_TYPE_KEY, UpgradeFragment.UpgradeType.UPGRADE_TYPE_APP)
                                            .withParcelable(UpgradeActivity.UPGRADE_MODEL_KEY, resp)
                                            .navigation()
                                }
                                stopSelf()
                            }
                            else -> {
                            }
                        }

                    }
                }

            }
            // observeForever is not tied to a lifecycle, so the removal inside onChanged is the
            // only thing that detaches this observer.
            data.observeForever(observer)
        }
    }

    override fun onHandleWork(intent: Intent) {
        val action = intent.action
        Log.d(TAG, "version check action = $action")
        // Actions other than the app check are logged and otherwise do nothing.
        when (action) {
            ACTION_VERSION_CHECK_APP -> {
                doAppVersionCheck()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        mUpgradeViewModel = VersionViewModel()
    }

    companion object {
        private const val TAG = "VersionCheckService"

        /**
         * All work from this class is enqueued under this one id.
         */
        private const val JOB_ID = 0x2020793

        const val ACTION_VERSION_CHECK_APP = "action_version_check_app"
        const val EXTRA_OLD_BOX_VERSION = "jdx_old_box_version"
        const val EXTRA_BOX_MAC = "jdx_box_mac"

        const val EXTRA_OLD_BOX_APP_VERSION = "jdx_old_box_app_version"
        const val EXTRA_OLD_BOX_APP_PLATFORM = "jdx_old_box_app_platform"

        @JvmStatic
        fun enqueueIntent(context: Context, work: Intent) {
            if (UpgradeService.isDownloadActive()) {
                return
            }
            enqueueWork(context, ComponentName(context, VersionCheckService::class.java), JOB_ID, work)
        }

        @JvmStatic
        fun enqueueAction(
            context: Context,
            action: String = ACTION_VERSION_CHECK_APP,
            oldVersion: String? = null,
            boxMac: String? = null,
            oldBoxAppVersion: String? = null,
            boxAppPlatform: String? = null
        ) {
            // This check covers only the app check action, but enqueueIntent checks again for
            // every action, so other actions are also dropped during a download.
            if (action == ACTION_VERSION_CHECK_APP && UpgradeService.isDownloadActive()) {
                return
            }
            val intent = Intent(context, VersionCheckService::class.java)
            intent.action = action
            // Parameters left as null are still added as extras with null values.
            intent.putExtra(EXTRA_OLD_BOX_VERSION, oldVersion)
            intent.putExtra(EXTRA_BOX_MAC, boxMac)
            intent.putExtra(EXTRA_OLD_BOX_APP_VERSION, oldBoxAppVersion)
            intent.putExtra(EXTRA_OLD_BOX_APP_PLATFORM, boxAppPlatform)
            enqueueIntent(context, intent)
        }
    }
}
