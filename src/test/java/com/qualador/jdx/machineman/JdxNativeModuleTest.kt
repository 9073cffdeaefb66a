/*
 * Checks two calls an RN page makes into native modules: getting the access token through a
 * callback, and navigating by route to the app settings screen. The test first clicks the home's
 * all-orders entry, which opens the RN page. After that it expects a current React context whose
 * bridge it can use.
 */
package com.qualador.jdx.machineman

import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Callback
import com.qualador.jdx.jdx_common.rn.JdxNativeModule
import com.qualador.jdx.jdx_common.rn.JdxNativeProtocol
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.machineman.ka.ui.KaAppSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.mobileOfToken

/** An RN page asks the native module for the token (the stand-in's session of the user) and navigates to a native screen. */
@RunWith(RobolectricTestRunner::class)
class JdxNativeModuleTest {
    @Test
    fun rnPageGetsTheTokenAndOpensANativeScreen() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138013", "孙店长", 2)
        backend.addEmployee(backend.addStore("13800138014", "四号店"), "孙店长", "13800138013", identity = 1)
        val home = AppLauncher.logInToHome(backend, "13800138013")
        // The all-orders entry is clicked only once the home has loaded and shows it.
        waitUntil { home.findViewById<android.view.View>(R.id.tv_all_order)?.isShown == true }
        home.view<android.view.View>(R.id.tv_all_order).performClick()
        AppLauncher.nextActivity()

        val bridge = (RuntimeEnvironment.getApplication() as ReactApplication).reactNativeHost
            .reactInstanceManager.currentReactContext!!.catalystInstance
        var token: Any? = null
        // The assertion reads token right after this call, so the callback must have run by then.
        // Its first argument is the token string.
        bridge.getNativeModule(JdxNativeModule::class.java)!!.getAccessToken(Callback { token = it[0] })
        // The backend maps the token back to the phone it was issued to, which ties the token to
        // the logged-in user.
        assertEquals("13800138013", backend.mobileOfToken(token as String))

        // No extras are passed, so the route alone selects the screen.
        bridge.getNativeModule(JdxNativeProtocol::class.java)!!.navigate("/jdx_ka/app_settings_activity", null)
        assertEquals(KaAppSettingsActivity::class.java, AppLauncher.nextActivity().javaClass)
        backend.shutdown()
    }
}
