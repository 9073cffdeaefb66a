/*
 * Checks how the RN order list is launched. After a store leader logs in, tapping the all-orders
 * entry on home must start RNMainActivity, whose React root view runs the jdxRN module. The launch
 * options are read from the root view's appProperties. In those options, initialProperties is a
 * JSON string that names the page and holds its params.
 */
package com.qualador.jdx.machineman

import com.facebook.react.ReactActivity
import com.qualador.jdx.jdx_common.rn.RNMainActivity
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The store leader's "all orders" opens the RN order list page in RNMainActivity with its launch options. */
@RunWith(RobolectricTestRunner::class)
class RnPageTest {
    @Test
    fun allOrdersOpensTheRnOrderList() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138013", "孙店长", 2)
        val shop = backend.addStore("13800138014", "四号店")
        backend.addEmployee(shop, "孙店长", "13800138013", identity = 1)
        val home = AppLauncher.logInToHome(backend, "13800138013")

        // The entry may not be shown right after login, so the test waits for it before clicking.
        waitUntil { home.findViewById<android.view.View>(R.id.tv_all_order)?.isShown == true }
        home.view<android.view.View>(R.id.tv_all_order).performClick()
        val page = AppLauncher.nextActivity() as ReactActivity
        assertEquals(RNMainActivity::class.java, page.javaClass)

        val rootView = page.reactActivityDelegate.reactRootView
        assertEquals("jdxRN", rootView.jsModuleName)
        val options = rootView.appProperties
        // initialProperties is a JSON string rather than a nested bundle, so it is parsed with
        // JSONObject. The non-null assertion fails the test if the string is absent.
        val props = JSONObject(options.getString("initialProperties")!!)
        assertEquals("recycleListPage", props.getString("page"))
        // appUniqueId in the page props must equal the appKey launch option.
        assertEquals(options.getString("appKey"), props.getString("appUniqueId"))
        // The params hold strings, so root and tabCode are compared as text.
        assertEquals("true", props.getJSONObject("params").getString("root"))
        assertEquals("-1", props.getJSONObject("params").getString("tabCode"))
        backend.shutdown()
    }
}
