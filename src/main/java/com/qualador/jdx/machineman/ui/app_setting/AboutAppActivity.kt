/*
 * Builds the about screen: it shows the installed version name, flags whether an upgrade is
 * offered, and links the legal and privacy entries to web pages. The upgrade tip depends on the
 * upgradeResp that the inherited versionCheck fills. The update row reuses the inherited
 * showUpgradeDialog with the app upgrade type.
 */
package com.qualador.jdx.machineman.ui.app_setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import app.common.text.WebViewNavigator
import app.info.AppInfo
import com.qualador.jdx.jdx_common.ui.VersionCheckActivity
import com.qualador.jdx.jdx_common.upgrade.UpgradeFragment
import com.qualador.jdx.machineman.R
import androidx.core.view.isGone

/**
 * Extends VersionCheckActivity to get versionCheck, upgradeResp and showUpgradeDialog.
 */
class AboutAppActivity : VersionCheckActivity() {

    companion object Launcher {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, AboutAppActivity::class.java))
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_about_app
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The tip is set inside the callback so it reflects upgradeResp after the check. It is
        // gone whenever updateUrl is null or blank, including when upgradeResp itself is null.
        versionCheck(false) {
            findViewById<TextView>(R.id.app_upgrade_available_tip)?.let { textView ->
                textView.isGone = upgradeResp?.updateUrl.isNullOrBlank()
            }
        }
        // Prefixes the version name with V, so a version name of 2.3.1 shows as V2.3.1.
        findViewById<TextView>(R.id.app_current_version_name)?.text = "V" + AppInfo.versionName
        findViewById<TextView>(R.id.app_user_law)?.setOnClickListener{
            WebViewNavigator.openUserAgreement(this@AboutAppActivity)
        }
        findViewById<TextView>(R.id.app_privacy_law)?.setOnClickListener{
            WebViewNavigator.openPrivacyPolicy(this@AboutAppActivity)
        }
        // These four rows open fixed pages, each passing a screen title before its link; the two
        // rows above use WebViewNavigator's own agreement and policy entries instead.
        findViewById<TextView>(R.id.app_privacy_1)?.setOnClickListener{
            WebViewNavigator.openWebPage(this@AboutAppActivity, "速验通隐私政策（简要版）", "http://content.example/opt-content/platform-rule/page/281")
        }
        findViewById<TextView>(R.id.app_privacy_2)?.setOnClickListener{
            WebViewNavigator.openWebPage(this@AboutAppActivity, "个人信息收集清单", "http://content.example/opt-content/platform-rule/page/278")
        }
        findViewById<TextView>(R.id.app_privacy_3)?.setOnClickListener{
            WebViewNavigator.openWebPage(this@AboutAppActivity, "个人信息共享清单", "http://content.example/opt-content/platform-rule/page/279")
        }
        findViewById<TextView>(R.id.app_privacy_4)?.setOnClickListener{
            WebViewNavigator.openWebPage(this@AboutAppActivity, "应用权限说明", "http://content.example/opt-content/platform-rule/page/280")
        }

        findViewById<LinearLayout>(R.id.app_update)?.setOnClickListener {
            showUpgradeDialog(UpgradeFragment.UpgradeType.UPGRADE_TYPE_APP)
        }
    }
}
