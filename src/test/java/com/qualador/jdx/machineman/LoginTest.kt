/*
 * Walks through the SMS login. A malformed number must leave the send button disabled. A wrong
 * code must bring an error toast and store no token. The sent code must store the token and phone,
 * then hand over to identity selection for the new account.
 */
package com.qualador.jdx.machineman

import android.view.View
import android.widget.EditText
import app.data.user.UserSession
import app.data.user.UserTokenStore
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.machineman.login.StoreSelectIdentityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Test
    fun sendCodeOnlyForAValidPhoneThenLogInOnlyWithTheSentCode() {
        val backend = AppLauncher.backend()
        val phone = "13800138000"
        val login = AppLauncher.openLoginAndSendCode(backend, phone)
        val send = login.view<View>(R.id.login_send_sms_code)
        // A ten-digit number starting with 2 must leave the send button disabled.
        login.view<EditText>(R.id.login_phone_number).setText("2380013800")
        assertFalse(send.isEnabled)
        // The valid number is restored here. The code itself was already sent when the login
        // screen was opened.
        login.view<EditText>(R.id.login_phone_number).setText(phone)

        val code = backend.smsInbox(phone)!!
        // The wrong code is whichever of two fixed values differs from the sent one, so it can
        // never match. If 111111 was sent, 222222 is typed.
        login.view<EditText>(R.id.login_sms_code).setText(if (code == "111111") "222222" else "111111")
        login.view<View>(R.id.login_next).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // The rejected attempt must leave no token stored.
        assertTrue(UserTokenStore.isTokenBlank())

        login.view<EditText>(R.id.login_sms_code).setText(code)
        login.view<View>(R.id.login_next).performClick()
        // the login is saved by the time the login screen hands over to the screen that reads it
        waitUntil { login.isFinishing }
        assertFalse(UserTokenStore.isTokenBlank())
        assertEquals(phone, UserSession.getUserPhone())
        // a new account has chosen no identity yet
        assertEquals(StoreSelectIdentityActivity::class.java, AppLauncher.nextActivity().javaClass)
        backend.shutdown()
    }
}
