/*
 * An activity reached through its router path that shows the upgrade prompt. It reads the upgrade
 * response and type from its intent and passes them to UpgradeFragment, and it finishes when no
 * response is present. onNewIntent handles a relaunch in the same way.
 */
package com.qualador.jdx.jdx_common.upgrade

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.qualador.jdx.jdx_common.resp.VersionCheckUpgradeResp
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/jdx_common/upgrade_activity")
class UpgradeActivity : AppCompatActivity() {

    private fun showUpgrade() {
        val resp = intent.getParcelableExtra<VersionCheckUpgradeResp>(UpgradeActivity.UPGRADE_MODEL_KEY)
        Log.d("BoxUpgrade", "upgrade model = ${resp}")
        // When the type extra is missing or of another type, this falls back to the app upgrade
        // type.
        val type = intent.getSerializableExtra(UPGRADE_TYPE_KEY) as? UpgradeFragment.UpgradeType ?: UpgradeFragment.UpgradeType.UPGRADE_TYPE_APP
        if (resp != null) {
            UpgradeFragment.show2(supportFragmentManager, upgradeType = type, upgradeModel = resp)
        }else{
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The orientation is left unspecified only on API 26, and every other version is locked to
        // portrait.
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        showUpgrade()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent lets showUpgrade read the new extras instead of the ones from the
        // first launch.
        setIntent(intent)
        showUpgrade()
    }

    companion object {
        const val UPGRADE_TYPE_KEY = "jdx_upgrade_type"
        const val UPGRADE_MODEL_KEY = "jdx_upgrade_model"
    }
}
