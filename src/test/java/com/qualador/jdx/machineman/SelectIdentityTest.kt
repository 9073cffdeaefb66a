/*
 * Logs in a user who must pick an identity, picks the boss option and confirms. The test checks
 * the home activity, the session cast and the fragment shown. It then taps logout on the identity
 * screen and expects the login screen and a blank token.
 */
package com.qualador.jdx.machineman

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.data.user.UserSession
import app.data.user.UserTokenStore
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.ka.ui.KaMainActivity
import com.qualador.jdx.machineman.ka.ui.fragment.StoreBossFragment
import com.qualador.jdx.machineman.login.LoginActivity
import com.qualador.jdx.machineman.login.StoreSelectIdentityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectIdentityTest {
    @Test
    fun chooseStoreBossThenLogOut() {
        val backend = AppLauncher.backend()
        AppLauncher.logIn(backend, "13800138001")
        val identity = AppLauncher.nextActivity()
        assertEquals(StoreSelectIdentityActivity::class.java, identity.javaClass)
        identity.view<View>(R.id.view_boss).performClick()
        // The option must be chosen before the confirm button, which starts home.
        identity.view<View>(R.id.btn_sure).performClick()
        val home = AppLauncher.nextActivity() as FragmentActivity
        assertEquals(KaMainActivity::class.java, home.javaClass)
        // After confirming, the session cast must hold the value for the boss option.
        assertEquals(7, UserSession.getCast())
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.fragment) is StoreBossFragment)

        // Logout is clicked on the identity activity, which is still alive after home was started.
        identity.view<View>(R.id.tv_logout).performClick()
        assertEquals(LoginActivity::class.java, AppLauncher.nextActivity().javaClass)
        assertTrue(UserTokenStore.isTokenBlank())
        backend.shutdown()
    }
}
