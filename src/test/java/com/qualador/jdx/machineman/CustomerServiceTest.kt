package com.qualador.jdx.machineman

import android.view.View
import app.machine.repo.InitialGuidePrefs
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Customer service opens from the login screen; its chat service cannot be had here, which the user is told. */
@RunWith(RobolectricTestRunner::class)
class CustomerServiceTest {
    @Test
    fun customerServiceFromTheLoginScreen() {
        // The guide is marked as seen, so the launch opens the login screen and not the guide.
        InitialGuidePrefs.setShowed(true, 1)
        val login = AppLauncher.launch()
        assertEquals(LoginActivity::class.java, login.javaClass)
        login.view<View>(R.id.tv_customer).performClick()
        // The text is compared with the string resource, so a change of wording does not break the
        // check.
        assertEquals(login.getString(R.string.customer_service_unavailable), ShadowToast.getTextOfLatestToast())
    }
}
