/*
 * Shuts the backend down before launching, so the send-code request cannot reach a server. The
 * user must then see the network-unavailable toast.
 */
package com.qualador.jdx.machineman

import android.view.View
import android.widget.EditText
import app.machine.repo.InitialGuidePrefs
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NetworkErrorTest {
    @Test
    fun aRequestThatCannotReachTheServerSaysSo() {
        AppLauncher.backend().shutdown()
        // The initial guide is marked as shown so that the launch lands on the login screen.
        InitialGuidePrefs.setShowed(true, 1)
        val login = AppLauncher.launch()
        login.view<EditText>(R.id.login_phone_number).setText("13800138004")
        login.view<View>(R.id.login_send_sms_code).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "网络不可用，请检查网络设置" }
    }
}
