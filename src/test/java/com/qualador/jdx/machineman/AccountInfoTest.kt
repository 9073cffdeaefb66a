/*
 * Deletes the account from the account info screen. Once the alert is confirmed, the app must
 * return to login and the backend must no longer know the user.
 */
package com.qualador.jdx.machineman

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.qualador.jdx.machineman.AppLauncher.confirm
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.ka.ui.AccountInfoActivity
import com.qualador.jdx.machineman.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountInfoTest {
    @Test
    fun deleteTheAccount() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138003", "王店长", 7)
        AppLauncher.openSettingsFromHome(backend, "13800138003").view<View>(R.id.view_account).performClick()
        val account = AppLauncher.nextActivity() as FragmentActivity
        assertEquals(AccountInfoActivity::class.java, account.javaClass)
        // The logoff button opens a confirm dialog tagged ka_alert_logoff, whose positive button
        // is pressed next.
        account.view<View>(R.id.ka_settings_logoff).performClick()
        account.confirm("ka_alert_logoff")
        assertEquals(LoginActivity::class.java, AppLauncher.nextActivity().javaClass)
        assertFalse(backend.hasUser("13800138003"))
        backend.shutdown()
    }
}
