/*
 * Runs the SMS-code login screen. Text watchers on the phone and code fields call updateButtons,
 * which enables the send-code and login buttons only when their inputs pass the checks. Tapping
 * send asks smsViewModel for a code and starts a 60-second countdown on success. Tapping login
 * sends the code, phone number and channel source through loginViewModel, then routes by the
 * returned user type and finishes. Every onStart clears the stored token and Udesk config, then
 * starts RN service binding and webview user-info work.
 */
package com.qualador.jdx.machineman.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.resp.LoginRespModel
import com.qualador.jdx.jdx_common.services.WebProcessInitService
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.info.AppInfo
import app.ui.ActivityUtils
import app.common.isValidPhoneNumber
import app.data.user.UserTokenStore
import app.data.user.UserType
import app.common.text.CallbackCountDownTimer
import app.common.text.SensorInitializer
import app.common.text.UdeskHelper
import app.common.text.WebViewNavigator
import app.common.text.callPhone
import app.common.text.showToastRes
import app.recycle.dialog.showRecycleDialog
import app.rn.preload.RnUtils
import app.viewmodel.KaStoreViewModel
import app.viewmodel.ViewModelFactory
import app.login.data.LoginViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The route path is how ARouter callers open this screen, so changing it breaks navigation to
 * login.
 */
@Route(path = "/jdx/login_activity")
class LoginActivity : BaseActivity() {

    /**
     * Both view models come from the same ViewModelFactory singleton: this one handles SMS code
     * requests, while loginViewModel below performs the login call.
     */
    private val smsViewModel by viewModels<LoginViewModel> { ViewModelFactory.getInstance() }

    override fun getContentLayoutId() = R.layout.activity_login

    override fun isToolbarEnabled() = false

    private fun savePhoneNumber(phoneNo: String) {
        callPhone(phoneNo)
    }

    /**
     * Lazy because resolving a color needs the activity's resources, which are not available when
     * the property is initialized during construction.
     */
    private val primaryColor: Int by lazy {
        ContextCompat.getColor(this, R.color.colorSecondary1)
    }

    private val grayColor: Int by lazy {
        ContextCompat.getColor(this, R.color.textColor3)
    }

    private val loginViewModel by viewModels<KaStoreViewModel> {
        ViewModelFactory.getInstance()
    }

    /**
     * Reads both fields trimmed and silently does nothing if either is blank, so the request never
     * carries an empty mobile or captcha.
     */
    private fun login() {
        val phoneNo = findViewById<EditText>(R.id.login_phone_number)?.text?.run { toString().trim() }
                ?: ""
        val smsCode = findViewById<EditText>(R.id.login_sms_code)?.text?.run { toString().trim() }
                ?: ""
        if(phoneNo.isBlank() || smsCode.isBlank()) {
            return
        }

        loginViewModel.login(HashMap<String, Any>().apply {
            put("captcha", smsCode)
            put("mobile", phoneNo)
            // Source is 2 for the KA channel build and 1 otherwise.
            put("source", if (AppInfo.isKaChannel()) 2 else 1)
        }).observe(this) { result ->
            Log.d("handleResult", "status = ${result.status}")
            Log.d("handleResult", "code = ${result.code}")
            when (result.status) {
                Result.Status.LOADING -> showLoadingDialog(R.string.login_ing, false)
                Result.Status.FAILURE -> {
                    dismissLoadingDialog()
                    Log.d("handleResult", "code = ${result.code}")
                    showRecycleDialog(this, null, result.code, result.message, true)
                }
                Result.Status.SUCCESS -> {
                    dismissLoadingDialog()
                    // If SUCCESS carries no data, the dialog is dismissed but the user stays on
                    // this screen.
                    result.data?.also { data: LoginRespModel ->
                        // 初始化神策
                        SensorInitializer.init(this.application)

                        // A casting equal to the unknown user type sends the user to pick an
                        // identity first; any other type goes straight to the main screen.
                        val path = if (data.casting == UserType.USER_TYPE_UNKNOWN.type) "/jdx/select_id_activity" else AppInfo.mainActivityPath
                        ARouter.getInstance().build(path).navigation()
                        // Finishing removes login from the back stack, so Back from the next
                        // screen does not return here.
                        finish()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Counts 60000 ms in 1000 ms steps. The second callback receives the remaining milliseconds
     * and shows whole seconds, e.g. 45000 becomes 45, with the button greyed and disabled. The
     * first callback restores the send text, primary color and clickability.
     */
    private val countDownTimer by lazy {
        CallbackCountDownTimer(
            60000L,
            1000L,
            {
                findViewById<TextView>(R.id.login_send_sms_code)?.apply {
                    text = getString(R.string.send)
                    setTextColor(primaryColor)
                    isClickable = true
                    isEnabled = true
                }
            }, {
                findViewById<TextView>(R.id.login_send_sms_code)?.apply {
                    text = getString(R.string.timer_down_formatter, (it / 1000L).toInt())
                    setTextColor(grayColor)
                    isClickable = false
                    isEnabled = false
                }
            }
        )
    }

    // 用户协议
    private fun initAgreementText() {
        // The text has "我同意" at indices 0 to 2 and the first title, 9 characters, at 3 to 11. A
        // space follows at 12, then the second title at 13 to 21. The span ranges below depend on
        // these exact lengths.
        val text = StringBuilder().apply {
            append("我同意").append("《星云盒用户协议》")
            append(" ")
            append("《星云盒隐私政策》")
        }.toString()
        val spannableString = SpannableStringBuilder(text)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewNavigator.openUserAgreement(this@LoginActivity)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.colorSecondary1)
                ds.isUnderlineText = false
            }
        }, 3, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewNavigator.openPrivacyPolicy(this@LoginActivity)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.colorSecondary1)
                ds.isUnderlineText = false
            }
        }, 13, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.login_user_rules)?.text = spannableString
        // Without LinkMovementMethod the ClickableSpans render but do not receive taps.
        findViewById<TextView>(R.id.login_user_rules)?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun sendSmsCode() {
        // Hides the keyboard before the request so the loading dialog and result dialog are not
        // covered.
        ActivityUtils.hideKeyboard(this)
        val phoneNo = findViewById<EditText>(R.id.login_phone_number)?.text?.run { toString().trim() }
                ?: ""
        if(phoneNo.isBlank()) {
            return
        }

        smsViewModel.requestSmsCode(HashMap<String, Any>().apply {
            put("mobile", phoneNo)
        }).observe(this) { result ->
            Log.d("handleResult", "status = ${result.status}")
            Log.d("handleResult", "code = ${result.code}")
            when (result.status) {
                Result.Status.LOADING -> showLoadingDialog(R.string.app_sms_code_sending, false)
                Result.Status.FAILURE -> {
                    dismissLoadingDialog()
                    Log.d("handleResult", "code = ${result.code}")
                    showRecycleDialog(this, null, result.code, result.message, true)
                }
                Result.Status.SUCCESS -> {
                    dismissLoadingDialog()
                    showToastRes(R.string.login_sms_code_succeed)
                    // The timer starts only after the server confirms the send, so a failed
                    // request leaves the button usable.
                    countDownTimer.start()
                }
                else -> {
                }
            }
        }
    }

    /**
     * checkPhone is true only when the phone field changes, so only phone edits toggle the send
     * button. Every call re-evaluates the login button.
     */
    private fun updateButtons(checkPhone: Boolean) {
        val smsCodeLen = findViewById<EditText>(R.id.login_sms_code)?.text?.run { toString().trim() }?.length ?: 0
        val phoneNo = findViewById<EditText>(R.id.login_phone_number)?.text?.run { toString().trim() }
        val phoneNoLen = phoneNo?.length ?: 0
        val isValidPhone = isValidPhoneNumber(phoneNo ?: "")
        if (checkPhone) {
            // A phone is accepted only if it has at least 11 trimmed characters and
            // isValidPhoneNumber also accepts it.
            if (phoneNoLen >= 11 && isValidPhone) {
                findViewById<TextView>(R.id.login_send_sms_code)?.apply {
                    isClickable = true
                    isEnabled = true
                    setTextColor(primaryColor)
                }
            } else {
                findViewById<TextView>(R.id.login_send_sms_code)?.apply {
                    isClickable = false
                    isEnabled = false
                    setTextColor(grayColor)
                }
            }
        }

        // Login requires a valid phone, at least 6 code characters and a selected privacy checker.
        // If the checker view is absent, that condition counts as met.
        findViewById<AppCompatButton>(R.id.login_next)?.let { btn ->
            btn.isEnabled = isValidPhone && phoneNoLen >= 11
                    && smsCodeLen >= 6
                    && (findViewById<ImageView>(R.id.login_privacy_checker)?.isSelected ?: true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRootBackgroundColor(android.R.color.white)

        findViewById<EditText>(R.id.login_phone_number).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                updateButtons(true)
            }
        })
        findViewById<EditText>(R.id.login_sms_code)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                updateButtons(false)
            }
        })

        findViewById<TextView>(R.id.login_send_sms_code)?.apply {
            setOnClickListener {
                sendSmsCode()
            }
        }
        findViewById<ImageView>(R.id.login_privacy_checker)?.run {
            // Starting unselected keeps the login button disabled until the user ticks the privacy
            // box.
            isSelected = false
            setOnClickListener {
                it.isSelected = !it.isSelected
                // Passing false rechecks only the login button after the agreement state flips.
                updateButtons(false)
            }
        }
        findViewById<AppCompatButton>(R.id.login_next)?.run {
            setOnClickListener {
                login()
            }
        }

        val taobaoLoginLayout = findViewById<View>(R.id.ka_login_buy_layout)
        // The purchase layout is always hidden here, so the buy button listener below fires only
        // if the layout is shown elsewhere.
        taobaoLoginLayout?.visibility = View.GONE
        findViewById<TextView>(R.id.ka_buy_btn)?.setOnClickListener {
            WebViewNavigator.openTaobaoItem(this)
        }

        findViewById<TextView>(R.id.tv_customer).setOnClickListener {
            UdeskHelper.startUdeskBase(this)
        }

        initAgreementText()
    }

    override fun onDestroy() {
        // Touching the lazy timer here creates it if it was never started. Cancelling before super
        // stops pending callbacks from updating views of a destroyed activity.
        countDownTimer.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // Runs on every onStart, so returning to this screen always discards any saved login
        // token.
        UserTokenStore.clearToken()

        UdeskHelper.clearConfig()

        // The two inner launches run as separate children of one MainScope coroutine, so RN
        // binding and webview work are not ordered against each other.
        MainScope().launch {
            launch { RnUtils.bindRnService() }

            launch { WebProcessInitService.enqueueWork(this@LoginActivity, Intent("action_init_webview_user_info")) }
        }

    }

}
