/*
 * Follows the trial offer down to what the React Native page receives. The backend must record the
 * trial, and the launched RNMainActivity must load the jdxRN module with initial properties that
 * name the add-box page and mark the box as tried.
 */
package com.qualador.jdx.machineman

import android.view.View
import com.facebook.react.ReactActivity
import com.qualador.jdx.jdx_common.rn.RNMainActivity
import com.qualador.jdx.machineman.AppLauncher.confirm
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.hasTrialBox

/** Store management offers a free trial box to a recycler that has not had one; taking it opens the RN add-box page. */
@RunWith(RobolectricTestRunner::class)
class AddBoxTest {
    @Test
    fun recyclerTakesATrialBoxAndGoesOnToAddIt() {
        val backend = AppLauncher.backend()
        val phone = "13800138021"
        backend.registerUser(phone, "孙回收", 4)

        val home = AppLauncher.logInToHome(backend, phone)
        val manage = AppLauncher.openStoreManagement(home)
        // The offer appears only after store management has loaded, so the test waits until it is
        // shown.
        waitUntil { manage.view<View>(R.id.layout_box_try).isShown }
        manage.view<View>(R.id.tv_probation_free).performClick()
        manage.confirm("add_box")
        val page = AppLauncher.nextActivity() as ReactActivity
        assertTrue(backend.hasTrialBox(phone))
        assertEquals(RNMainActivity::class.java, page.javaClass)
        val rootView = page.reactActivityDelegate.reactRootView
        assertEquals("jdxRN", rootView.jsModuleName)
        // initialProperties holds a JSON string rather than a bundle, so it is parsed first.
        val props = JSONObject(rootView.appProperties.getString("initialProperties")!!)
        assertEquals("recycleAddBox", props.getString("page"))
        // This parameter is how the page learns that the box was taken as a trial.
        assertEquals("true", props.getJSONObject("params").getString("isTried"))
        backend.shutdown()
    }
}
