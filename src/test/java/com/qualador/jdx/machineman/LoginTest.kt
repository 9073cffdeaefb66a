package com.qualador.jdx.machineman

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.data.user.UserSession
import app.data.user.UserTokenStore
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.machineman.ka.ui.AccountInfoActivity
import com.qualador.jdx.machineman.ka.ui.KaAppSettingsActivity
import com.qualador.jdx.machineman.login.LoginActivity
import com.qualador.jdx.machineman.login.StoreSelectIdentityActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.backend.Backend

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val phone = "13800138000"
    private val backend = AppLauncher.backend()

    @After
    fun stop() = backend.shutdown()

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    private fun nextActivity(): Activity {
        var next: Intent? = null
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { next = it } != null }
        return AppLauncher.start(next!!)
    }

    /** From the app's start to the login screen, then the code that the backend sent to [phone]. */
    private fun openLoginAndSendCode(): Activity {
        AppLauncher.skipGuide()
        val login = AppLauncher.launch()
        assertEquals(LoginActivity::class.java, login.javaClass)
        login.view<EditText>(R.id.login_phone_number).setText(phone)
        login.view<TextView>(R.id.login_send_sms_code).performClick()
        waitUntil { backend.smsInbox(phone) != null && ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        login.view<View>(R.id.login_privacy_checker).performClick()
        return login
    }

    private fun logIn(): Activity {
        val login = openLoginAndSendCode()
        login.view<EditText>(R.id.login_sms_code).setText(backend.smsInbox(phone))
        login.view<View>(R.id.login_next).performClick()
        return nextActivity()
    }

    private fun FragmentActivity.confirm(tag: String) {
        waitUntil { supportFragmentManager.findFragmentByTag(tag)?.view != null }
        supportFragmentManager.findFragmentByTag(tag)!!.requireView()
            .findViewById<View>(com.qualador.jdx.ui_core.R.id.jdx_alert_dialog_positive).performClick()
    }

    @Test
    fun sendCodeOnlyForAValidPhoneAndLogInOnlyWithTheSentCode() {
        AppLauncher.skipGuide()
        val login = AppLauncher.launch()
        login.view<EditText>(R.id.login_phone_number).setText("2380013800")
        assertFalse(login.view<TextView>(R.id.login_send_sms_code).isEnabled)
        login.view<EditText>(R.id.login_phone_number).setText("23800138000")
        assertFalse(login.view<TextView>(R.id.login_send_sms_code).isEnabled)

        val form = openLoginAndSendCode()
        val wrong = if (backend.smsInbox(phone) == "111111") "222222" else "111111"
        form.view<EditText>(R.id.login_sms_code).setText(wrong)
        form.view<View>(R.id.login_next).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertTrue(UserTokenStore.isTokenBlank())

        form.view<EditText>(R.id.login_sms_code).setText(backend.smsInbox(phone))
        form.view<View>(R.id.login_next).performClick()
        // a new account has no identity yet
        assertEquals(StoreSelectIdentityActivity::class.java, nextActivity().javaClass)
        assertFalse(UserTokenStore.isTokenBlank())
        assertEquals(phone, UserSession.getUserPhone())
    }

    @Test
    fun chooseStoreBossThenLogOutFromTheIdentityScreen() {
        val identity = logIn() as StoreSelectIdentityActivity
        identity.view<View>(R.id.view_boss).performClick()
        identity.view<View>(R.id.btn_sure).performClick()
        waitUntil { UserSession.getCast() == 7 }

        identity.view<View>(R.id.tv_logout).performClick()
        assertEquals(LoginActivity::class.java, nextActivity().javaClass)
        waitUntil { UserTokenStore.isTokenBlank() }
    }

    @Test
    fun settingsShowTheUserAndLogOut() {
        backend.registerUser(phone, "王店长", 7)
        logIn()
        val settings = AppLauncher.start(Intent(RuntimeEnvironment.getApplication(), KaAppSettingsActivity::class.java)) as FragmentActivity
        assertEquals("王店长", settings.view<TextView>(R.id.ka_settings_name).text.toString())
        assertEquals("138 0013 8000", settings.view<TextView>(R.id.ka_settings_phone_no).text.toString())

        settings.view<View>(R.id.ka_settings_logout).performClick()
        settings.confirm("ka_alert_logout")
        assertEquals(LoginActivity::class.java, nextActivity().javaClass)
        assertTrue(UserTokenStore.isTokenBlank())
        assertEquals("", UserSession.getUserPhone())
    }

    @Test
    fun deleteTheAccount() {
        backend.registerUser(phone, "王店长", 7)
        logIn()
        val account = AppLauncher.start(Intent(RuntimeEnvironment.getApplication(), AccountInfoActivity::class.java)) as FragmentActivity
        account.view<View>(R.id.ka_settings_logoff).performClick()
        account.confirm("ka_alert_logoff")
        assertEquals(LoginActivity::class.java, nextActivity().javaClass)
        assertFalse(backend.hasUser(phone))
    }
}
