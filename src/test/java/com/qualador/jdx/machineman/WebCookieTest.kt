/*
 * Logs in and opens the fund page from home. It then checks that the cookies stored for the URL
 * the web view loaded carry the current access token and merchant id.
 */
package com.qualador.jdx.machineman

import android.webkit.CookieManager
import app.data.user.UserSession
import app.data.user.UserTokenStore
import com.qualador.pjt.basewebview.WebActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A page opened from the home screen (the fund balance) carries the logged-in user's cookies. */
@RunWith(RobolectricTestRunner::class)
class WebCookieTest {
    @Test
    fun aLoggedInPageCarriesTheUsersCookies() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138030", "冯回收", 4)
        AppLauncher.openFundPageFromHome(backend, "13800138030")
        val page = AppLauncher.nextActivity() as WebActivity
        val url = shadowOf(page.getWebView()).lastLoadedUrl
        // getCookie returns null when no cookie is set for the URL; orEmpty turns that into a
        // failed contains check instead of an exception.
        val cookies = CookieManager.getInstance().getCookie(url).orEmpty()
        assertTrue(cookies, cookies.contains("access_token=${UserTokenStore.getToken()}"))
        assertTrue(cookies, cookies.contains("Merchant-Id=${UserSession.getMerchantId()}"))
        backend.shutdown()
    }
}
