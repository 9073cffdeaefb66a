/*
 * After login, the guide is opened through its route instead of by tapping. Its buy button must
 * open JdxWebActivity on the purchase rule page.
 */
package com.qualador.jdx.machineman

import android.view.View
import app.common.text.WebViewNavigator
import com.qualador.jdx.jdx_common.ui.JdxWebActivity
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.ui.BoughtBoxGuideActivity
import com.qualador.pjt.basewebview.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The bought-box guide, opened by its route as WebViewNavigator does: 立即购买 opens the purchase page. */
@RunWith(RobolectricTestRunner::class)
class BoughtBoxGuideTest {
    @Test
    fun buyNowOpensThePurchasePage() {
        val backend = AppLauncher.backend()
        val phone = "13800138110"
        backend.registerUser(phone, "郑回收", 4)
        // Logs in first so the guide opens within a session; the returned home screen is not used.
        AppLauncher.logInToHome(backend, phone)
        WebViewNavigator.openBoughtBoxGuide()
        val guide = AppLauncher.nextActivity()
        assertEquals(BoughtBoxGuideActivity::class.java, guide.javaClass)
        guide.view<View>(R.id.buy_now).performClick()
        val page = AppLauncher.nextActivity() as WebActivity
        assertEquals(JdxWebActivity::class.java, page.javaClass)
        // The URL is compared in full, so both the host and the page id must match.
        assertEquals("http://api.example/opt-content/platform-rule/page/78", shadowOf(page.getWebView()).lastLoadedUrl)
        backend.shutdown()
    }
}
