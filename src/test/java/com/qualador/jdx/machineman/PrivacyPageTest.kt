/*
 * Finds the one clickable span in the login agreement text that covers 隐私政策 and clicks it. The
 * app's web screen must then open at the policy URL and show that title.
 */
package com.qualador.jdx.machineman

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import app.machine.repo.InitialGuidePrefs
import com.qualador.jdx.jdx_common.ui.JdxWebActivity
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.pjt.basewebview.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The privacy policy opens from the login screen's agreement text, as an H5 page at its URL. */
@RunWith(RobolectricTestRunner::class)
class PrivacyPageTest {
    @Test
    fun privacyPolicyOpensFromTheLoginScreen() {
        // The guide is marked as shown so that the launch stops on the login screen.
        InitialGuidePrefs.setShowed(true, 1)
        val login = AppLauncher.launch()
        val rules = login.view<TextView>(R.id.login_user_rules)
        val text = rules.text as Spanned
        // single fails the test unless exactly one clickable span's text contains 隐私政策.
        val privacy = text.getSpans(0, text.length, ClickableSpan::class.java)
            .single { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).contains("隐私政策") }
        // The tap is made by calling the span's onClick with the text view.
        privacy.onClick(rules)

        val page = AppLauncher.nextActivity() as WebActivity
        assertEquals(JdxWebActivity::class.java, page.javaClass)
        // The web view's last loaded URL must be exactly this address.
        assertEquals("http://api.example/opt-content/platform-rule/page/68", shadowOf(page.getWebView()).lastLoadedUrl)
        assertTrue(page.shows("隐私政策"))
    }
}
