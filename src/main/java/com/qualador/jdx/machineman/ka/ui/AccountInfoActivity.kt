/*
 * Shows the signed-in user's name and phone number and offers account log-off behind a
 * confirmation dialog. onCreate fills both text views from UserSession, then adjusts them by user
 * type. Tapping the log-off view opens a JdxAlertDialog whose positive button calls logoff().
 * logoff() observes the view model's statusFlagA LiveData and maps its loading, failure and
 * success states to a loading dialog, an error dialog or the login screen.
 */
package com.qualador.jdx.machineman.ka.ui

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.mmkv.MMKV

import com.qualador.jdx.machineman.R

import app.data.user.UserSession
import app.data.user.UserType
import app.common.text.openLoginActivity
import app.recycle.dialog.showRecycleDialog
import app.ui.helper.dpToPx
import app.viewmodel.KaStoreViewModel
import app.viewmodel.ViewModelFactory

import com.blankj.utilcode.util.ColorUtils

@Route(path = "/jdx_ka/account_info_activity")
class AccountInfoActivity : BaseActivity() {

    /**
     * The view model comes from the shared ViewModelFactory singleton instead of the default
     * factory.
     */
    private val viewModel: KaStoreViewModel by viewModels { ViewModelFactory.getInstance() }

    override fun getContentLayoutId(): Int {
        return com.qualador.jdx.machineman.ka.R.layout.activity_account_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.ka_settings_name)?.text = UserSession.getUserName()
        findViewById<TextView>(R.id.ka_settings_phone_no)?.text = UserSession.getUserPhone()

        // Channel accounts replace the session name with the name stored in MMKV under
        // mmkv_key_channel_account_name, which shows empty when none is stored. Other users with a
        // blank name get the name row hidden, and the phone number becomes bold primary text with
        // 12/17 dp padding.
        if(UserSession.getCast() == UserType.USER_TYPE_CHANNEL_ACCOUNT.type) {
            val kv = MMKV.defaultMMKV()
            findViewById<TextView>(R.id.ka_settings_name)?.text = kv?.decodeString("mmkv_key_channel_account_name", "")
        } else {
            if(UserSession.getUserName().isBlank()) {
                findViewById<TextView>(R.id.ka_settings_name)?.visibility = View.GONE
                findViewById<TextView>(R.id.ka_settings_phone_no).setTextColor(ColorUtils.getColor(com.qualador.jdx.machineman.ka.R.color.textColor1))
                findViewById<TextView>(R.id.ka_settings_phone_no).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                findViewById<LinearLayout>(R.id.view_account).setPadding(12f.dpToPx(), 17f.dpToPx(), 12f.dpToPx(), 17f.dpToPx())
            }
        }

        findViewById<TextView>(R.id.ka_settings_logoff)?.setOnClickListener {
            SpannableStringBuilder(getString(com.qualador.jdx.machineman.ka.R.string.app_logoff_confirmation_desc)).apply {
                // Characters 0 to 10 of the confirmation text are colored red, so the string
                // resource must be at least 11 characters long or setSpan throws.
                setSpan(
                    ForegroundColorSpan(ColorUtils.getColor(com.qualador.jdx.machineman.ka.R.color.commonColorRed)),
                    0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }.let {
                val dialog = JdxAlertDialog.newInstance().setMessage(it)
                    .setTitle(com.qualador.jdx.machineman.ka.R.string.app_logoff_confirmation).setNegative(com.qualador.jdx.machineman.ka.R.string.cancel)
                    .setPositive(com.qualador.jdx.machineman.ka.R.string.confirmation) {
                        logoff()
                    }

                dialog.show(supportFragmentManager, "ka_alert_logoff")
            }
        }
    }

    private fun logoff() {
        // Each call adds another observer tied to this activity's lifecycle. If statusFlagA
        // already holds a value, LiveData delivers it to the new observer as soon as the activity
        // is active.
        viewModel.statusFlagA.observe(this, Observer<Result<Boolean>> { result ->
            Log.d("handleResult", "status = ${result.status}")
            Log.d("handleResult", "code = ${result.code}")
            when (result.status) {
                Result.Status.LOADING ->
                    showLoadingDialog(com.qualador.jdx.machineman.ka.R.string.logoff_ing, false)
                Result.Status.FAILURE -> {
                    dismissLoadingDialog()
                    Log.d("handleResult", "code = ${result.code}")
                    // Failure dismisses the loading dialog first, then shows the result's code and
                    // message through showRecycleDialog.
                    showRecycleDialog(this, null, result.code, result.message, false)
                }
                Result.Status.SUCCESS -> {
                    dismissLoadingDialog()
                    // Success leaves through openLoginActivity; any other status is ignored.
                    openLoginActivity()
                }
                else -> {
                }
            }
        })
    }
}
