/*
 * Settings must show the logged-in user's name and phone. Logging out must clear the token and the
 * stored phone and return to login. A second user then logs in during the same run, and settings
 * must show that user's name rather than the first.
 */
package com.qualador.jdx.machineman

import android.view.View
import android.widget.TextView
import app.data.user.UserSession
import app.data.user.UserTokenStore
import com.qualador.jdx.machineman.AppLauncher.confirm
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.ka.ui.KaAppSettingsActivity
import com.qualador.jdx.machineman.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {
    @Test
    fun showTheUserAndLogOut() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138002", "王店长", 7)
        val settings = AppLauncher.openSettingsFromHome(backend, "13800138002")
        assertEquals(KaAppSettingsActivity::class.java, settings.javaClass)
        assertEquals("王店长", settings.view<TextView>(R.id.ka_settings_name).text.toString())
        // The eleven digits are shown in groups of three, four and four, separated by spaces.
        assertEquals("138 0013 8002", settings.view<TextView>(R.id.ka_settings_phone_no).text.toString())

        settings.view<View>(R.id.ka_settings_logout).performClick()
        settings.confirm("ka_alert_logout")
        assertEquals(LoginActivity::class.java, AppLauncher.nextActivity().javaClass)
        assertTrue(UserTokenStore.isTokenBlank())
        assertEquals("", UserSession.getUserPhone())

        // A fresh user in the same run checks that settings reflect the new session, not the old
        // one.
        backend.registerUser("13800138003", "赵老板", 7)
        assertEquals("赵老板", AppLauncher.openSettingsFromHome(backend, "13800138003").view<TextView>(R.id.ka_settings_name).text.toString())
        backend.shutdown()
    }
}
