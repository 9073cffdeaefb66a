/*
 * Settings screen that fills in the signed-in user's name and phone from UserSession and wires the
 * about, account and logout entries. For channel-account users the name comes from MMKV instead.
 * For other users with a blank name, the name row is hidden and the phone line is styled bold to
 * stand in for it. Logout asks for confirmation first, then follows the view model's statusFlagB
 * through loading, success and failure.
 */
package com.qualador.jdx.machineman.ka.ui

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import app.common.text.formatPhoneNumber
import app.recycle.dialog.DialogHelper
import app.data.user.UserSession
import app.data.user.UserType
import app.common.text.openLoginActivity
import app.viewmodel.KaStoreViewModel
import app.viewmodel.ViewModelFactory
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.ka.R
import com.qualador.jdx.machineman.ui.app_setting.AboutAppActivity
import app.ui.helper.dpToPx
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ColorUtils
import com.tencent.mmkv.MMKV

/**
 * @className KaAppSettingsActivity
 * @packageName com.qualador.jdx.machineman.ka.ui
 */
@Route(path = "/jdx_ka/app_settings_activity")
class KaAppSettingsActivity : BaseActivity(){

    override fun getContentLayoutId(): Int = R.layout.activity_ka_app_settings
    /**
     * Unlike the store screen, this view model is built by ViewModelFactory.getInstance().
     */
    private val viewModel by viewModels<KaStoreViewModel> { ViewModelFactory.getInstance() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe call skips the setup quietly if the layout lacks this view.
        findViewById<TextView>(com.qualador.jdx.machineman.R.id.ka_settings_name)?.let {
            it.text = UserSession.getUserName()
        }
        findViewById<TextView>(com.qualador.jdx.machineman.R.id.ka_settings_phone_no)?.let {
            it.text = UserSession.getUserPhone().formatPhoneNumber()
        }
        // For channel accounts, the name set above is replaced by the MMKV value for this key,
        // which is an empty string when the key is missing.
        if (UserSession.getCast() == UserType.USER_TYPE_CHANNEL_ACCOUNT.type) {
            findViewById<TextView>(com.qualador.jdx.machineman.R.id.ka_settings_name)?.let {
                it.text = MMKV.defaultMMKV()?.decodeString("mmkv_key_channel_account_name", "")
            }
        } else {
            // A null name counts as blank here too, so the name row is hidden in both cases.
            if (UserSession.getUserName().isNullOrBlank()) {
                findViewById<TextView>(com.qualador.jdx.machineman.R.id.ka_settings_name)?.let {
                    it.visibility = View.GONE
                }
                // Unlike the lookups around it, this one has no safe call, so the phone view must
                // exist in the layout.
                findViewById<TextView>(com.qualador.jdx.machineman.R.id.ka_settings_phone_no).apply {
                    setTextColor(ColorUtils.getColor(R.color.textColor1))
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }
                findViewById<RelativeLayout>(com.qualador.jdx.machineman.R.id.view_account).apply {
                    // With the name row gone, the account row gets 12dp left padding, 17dp top and
                    // bottom, and none on the right.
                    setPadding(12f.dpToPx(), 17f.dpToPx(), 0f.dpToPx(), 17f.dpToPx())
                }
            }
        }
        findViewById<TextView>(com.qualador.jdx.machineman.R.id.ka_settings_about_app)?.let {
            it.setOnClickListener {
                AboutAppActivity.launch(this)
            }
        }
        findViewById<RelativeLayout>(com.qualador.jdx.machineman.R.id.view_account)?.let {
            it.setOnClickListener {
                // Opens the account info screen by route path through ARouter, not by class
                // reference.
                ARouter.getInstance().build("/jdx_ka/account_info_activity").navigation()
            }
        }
        findViewById<TextView>(com.qualador.jdx.machineman.R.id.ka_settings_logout)?.let {
            it.setOnClickListener {
                JdxAlertDialog
                    .newInstance()
                    .setTitle(R.string.common_remind)
                    .setMessage(R.string.app_logout_confirmation)
                    .setNegative(R.string.cancel)
                    .setPositive(R.string.confirmation) {
                        // Logout starts only from the positive button, so cancelling leaves the
                        // session as it is.
                        logout()
                    }
                    .show(supportFragmentManager, "ka_alert_logout")
            }
        }
    }

    private fun logout() {
        // This method only subscribes to statusFlagB and issues no request itself. Every call adds
        // another observer owned by this activity.
        this.viewModel.statusFlagB.observe(this) {
            Log.d("handleResult", "status = ${it.status}")
            Log.d("handleResult", "code = ${it.code}")
            when (it.status) {
                Result.Status.LOADING -> {
                    // The loading dialog stays up until the success or failure branch dismisses
                    // it.
                    showLoadingDialog(R.string.logout_ing, false)
                }
                Result.Status.SUCCESS -> {
                    dismissLoadingDialog()
                    val data = it.data
                    // On success the user is sent to the login screen. The returned data is read
                    // but not used.
                    openLoginActivity()
                }
                Result.Status.FAILURE -> {
                    dismissLoadingDialog()
                    Log.d("handleResult", "code = ${it.code}")
                    // Unlike the store screen, the failure dialog gets this activity as its first
                    // argument.
                    DialogHelper.showRecycleDialog(
                        this,
                        null,
                        it.code,
                        it.message,
                        false
                    )
                }
            }
        }
    }

}
