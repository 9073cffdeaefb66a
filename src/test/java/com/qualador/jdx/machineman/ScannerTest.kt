package com.qualador.jdx.machineman

import android.Manifest
import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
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
import java.nio.ByteBuffer

/** The H5 page's qrCodeScanSimple opens the scanner over the page; a QR code in the camera's frame goes back to the page. */
@RunWith(RobolectricTestRunner::class)
class ScannerTest {

    /** A camera frame (YUV_420_888, its Y plane) showing [text] as a QR code in its middle. */
    private fun qrFrame(text: String, size: Int = 480): ImageProxy {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val y = ByteArray(size * size) { -1 }
        val offset = (size - 240) / 2
        for (r in 0 until 240) for (c in 0 until 240) if (matrix[c, r]) y[(r + offset) * size + c + offset] = 0
        val plane = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = size
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(y)
        }
        val info = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = 90
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
        return object : ImageProxy {
            override fun close() {}
            override fun getCropRect() = Rect(0, 0, size, size)
            override fun setCropRect(rect: Rect?) {}
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getHeight() = size
            override fun getWidth() = size
            override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(plane, plane, plane)
            override fun getImageInfo() = info
            override fun getImage(): Image? = null
        }
    }

    /** The analyser the scanner set on its camera's image analysis. */
    private fun BarcodeDefaultScanningFragment.analyzer(): ImageAnalysis.Analyzer? {
        val analysis = javaClass.getDeclaredField("imageAnalysis\$delegate").apply { isAccessible = true }
            .get(this).let { (it as Lazy<*>).value as ImageAnalysis }
        return ImageAnalysis::class.java.getDeclaredField("mSubscribedAnalyzer")
            .apply { isAccessible = true }.get(analysis) as ImageAnalysis.Analyzer?
    }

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
        ShadowLooper.idleMainLooper()
        val scanner = page.supportFragmentManager.findFragmentByTag("barcode_scanner_fragment") as BarcodeDefaultScanningFragment
        assertTrue(page.shows("拍照识别IMEI"))

        AppLauncher.waitUntil { scanner.analyzer() != null }
        scanner.analyzer()!!.analyze(qrFrame("https://m.example.test/order/QR-20261213-7"))
        AppLauncher.waitUntil { shadowOf(webView).lastLoadedUrl.contains("QR-20261213-7") }
        val answer = shadowOf(webView).lastLoadedUrl
        assertTrue(answer, answer.contains("cb_scan"))
        assertNull(page.supportFragmentManager.findFragmentByTag("barcode_scanner_fragment"))
        backend.shutdown()
    }
}
