package com.qualador.jdx.machineman

import app.data.user.UserTokenStore
import com.qualador.pjt.basewebview.WebActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder

/** A page's bridge calls reach the app's handlers and are answered, as the page's bridge script exchanges them (yy://). */
@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {

    /** Sends one call from the page, and returns what the app then hands back to the page. */
    private fun WebActivity.callFromPage(handler: String, callbackId: String): String {
        val webView = getWebView()
        val client = shadowOf(webView).webViewClient
        // First the page signals that messages are waiting. The next URL then returns the queue as
        // if the app had asked for it.
        client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/")
        // The queue is a JSON array with one message. Its callbackId is expected back in the
        // reply, which lets the test match the two.
        val queue = """[{"handlerName":"$handler","callbackId":"$callbackId","data":"{}"}]"""
        // The queue travels inside the URL, so it is URL-encoded.
        client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"))
        return shadowOf(webView).lastLoadedUrl
    }

    @Test
    fun loginTokenAndStatusBarHeightAreAnswered() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138031", "陈回收", 4)
        AppLauncher.openFundPageFromHome(backend, "13800138031")
        val page = AppLauncher.nextActivity() as WebActivity
        // Finishing the load is what makes the app inject its bridge script, which is then the
        // last URL loaded.
        shadowOf(page.getWebView()).webViewClient.onPageFinished(page.getWebView(), shadowOf(page.getWebView()).lastLoadedUrl)
        val script = shadowOf(page.getWebView()).lastLoadedUrl
        assertTrue(script, script.startsWith("javascript:") && script.contains("_fetchQueue") && script.contains("_handleMessageFromNative"))

        val token = page.callFromPage("loginToken", "cb_1")
        assertTrue(token, token.contains("cb_1") && token.contains(UserTokenStore.getToken()))
        val height = page.callFromPage("mobileStatusHeight", "cb_2")
        // The reply must carry a number, possibly with decimals, as responseData. The optional
        // backslashes allow for quotes escaped inside the javascript: URL, as in
        // responseData\":\"24.5.
        assertTrue(height, height.contains("cb_2") && Regex("""responseData\\?":\\?"\d+(\.\d+)?""").containsMatchIn(height))
        backend.shutdown()
    }
}
