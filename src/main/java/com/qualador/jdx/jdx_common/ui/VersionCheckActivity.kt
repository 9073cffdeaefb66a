/*
 * Base activity that asks a view model whether a newer app version exists and shows an upgrade
 * sheet. versionCheck sends the current version name, observes the result, keeps a usable response
 * in upgradeResp and, if asked, calls showUpgradeDialog. showUpgradeDialog first dismisses the
 * fragment tagged "app_upgrade", then shows UpgradeFragment with a copy of the stored response, or
 * a toast when none is stored. Failures open a recycle dialog whatever showDialog says.
 */
package com.qualador.jdx.jdx_common.ui

import android.util.Log
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.recycle.dialog.DialogHelper
import app.update.UpgradeMode
import app.common.text.toast
import app.viewmodel.VersionViewModel
import app.viewmodel.ViewModelFactory
import app.info.AppInfo
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.req.VersionCheckUpgradeReq
import com.qualador.jdx.jdx_common.resp.VersionCheckUpgradeResp
import com.qualador.jdx.jdx_common.upgrade.UpgradeFragment
import com.qualador.jdx.jdx_common.upgrade.UpgradeFragment.UpgradeType
import com.qualador.jdx.jdx_httpcore.Result

abstract class VersionCheckActivity : BaseActivity() {
    private val viewModel: VersionViewModel by viewModels { ViewModelFactory.getInstance() }
    /**
     * This is set only by versionCheck after a success with a non-blank update URL; otherwise it
     * keeps its earlier value.
     */
    var upgradeResp: VersionCheckUpgradeResp? = null

    var latestUpgradeResp: VersionCheckUpgradeResp? = null

    /**
     * The dismiss runs for every type, but only UPGRADE_TYPE_APP shows anything; any other type
     * just closes the dialog under that tag.
     */
    fun showUpgradeDialog(type: UpgradeType) {
        Log.d("mybox", "showUpgradeDialog -> type = $type")
        dismissDialogFragment("app_upgrade")
        when (type) {
            UpgradeType.UPGRADE_TYPE_APP -> {
                upgradeResp?.run {
                    // Every field is copied unchanged except the update type, and upgradeResp
                    // itself keeps the original value.
                    UpgradeFragment.show2(supportFragmentManager, upgradeType = type,
                        upgradeModel = VersionCheckUpgradeResp(
                            updateContent,
                            // an ignorable update is shown as an ordinary one here
                            if (UpgradeMode.IGNORE.value == updateType) UpgradeMode.ORDINARY.value else updateType,
                            updateUrl,
                            version,
                            size
                        )
                    )
                }
                    ?: "已是最新版本".toast()
            }
            else -> {}
        }
    }

    /**
     * Each call registers a new observer tied to this activity's lifecycle. callback runs only
     * after a success that has an update URL, and never on failure or when no update is found.
     */
    fun versionCheck(showDialog: Boolean = true, callback: () -> Unit = {}) {
        val versionName = AppInfo.versionName
        viewModel.checkVersion(VersionCheckUpgradeReq(versionName)).observe(this, Observer { res ->
            Log.d("handleResult", "status = ${res.status}")
            Log.d("handleResult", "code = ${res.code}")
            when (res.status) {
                Result.Status.SUCCESS -> {
                    val resp = res.data
                    // A blank URL counts as no update: upgradeResp keeps its previous value and
                    // nothing is shown.
                    if (resp == null || resp.updateUrl.isBlank()) {
                        return@Observer
                    }
                    upgradeResp = resp
                    if (showDialog) {
                        showUpgradeDialog(UpgradeType.UPGRADE_TYPE_APP)
                    }
                    callback()
                }
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = ${res.code}")
                    // This dialog appears even when showDialog is false.
                    DialogHelper.showRecycleDialog(null, null, res.code, res.message, false)
                }
                else -> {}
            }
        })
    }
}
