/*
 * Drives the H5 bridge's qrCodeScanSimple handler in a WebActivity. The test marks the page as
 * loaded and grants the camera. It then feeds the bridge the queue-message URL, followed by a
 * fetched queue holding the call with callback id cb_scan. The scanner fragment is added over the
 * page, and its analyzer receives a QR frame. The answer comes back as a URL loaded into the
 * WebView carrying both the scanned text and the callback id. The fragment must be removed once it
 * has answered.
 */
package com.qualador.jdx.machineman

import com.qualador.jdx.machineman.CameraFrames.analyzer
import com.qualador.jdx.machineman.CameraFrames.qrFrame
import android.Manifest
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.pjt.basewebview.WebActivity
import me.garririx.barcode_scanner.scanner.ui.BarcodeDefaultScanningFragment
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.URLEncoder

/** The H5 page's qrCodeScanSimple opens the scanner over the page; a QR code in the camera's frame goes back to the page. */
@RunWith(RobolectricTestRunner::class)
class ScannerTest {

    @Test
    fun qrCodeSeenByTheScannerGoesBackToThePage() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138041", "陈扫码", 4)
        AppLauncher.openFundPageFromHome(backend, "13800138041")
        val page = AppLauncher.nextActivity() as WebActivity
        val webView = page.getWebView()
        val client = shadowOf(webView).webViewClient
        client.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

        client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/")
        val queue = """[{"handlerName":"qrCodeScanSimple","callbackId":"cb_scan","data":"{}"}]"""
        client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"))
        // Running the main looper commits the fragment transaction, so the tag lookup below finds
        // the scanner straight away.
        ShadowLooper.idleMainLooper()
        val scanner = page.supportFragmentManager.findFragmentByTag("barcode_scanner_fragment") as BarcodeDefaultScanningFragment
        assertTrue(page.shows("拍照识别IMEI"))

        AppLauncher.waitUntil { scanner.analyzer() != null }
        scanner.analyzer()!!.analyze(qrFrame("https://m.example.test/order/QR-20261213-7"))
        // The page learns the result only through the loaded URL. The wait looks for part of the
        // scanned text, so an earlier URL cannot match.
        AppLauncher.waitUntil { shadowOf(webView).lastLoadedUrl.contains("QR-20261213-7") }
        val answer = shadowOf(webView).lastLoadedUrl
        // The callback id ties the answer to the queued call, and the URL doubles as the failure
        // message.
        assertTrue(answer, answer.contains("cb_scan"))
        // The scanner fragment must be removed after it answers.
        assertNull(page.supportFragmentManager.findFragmentByTag("barcode_scanner_fragment"))
        backend.shutdown()
    }
}
