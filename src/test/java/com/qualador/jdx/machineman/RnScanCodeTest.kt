package com.qualador.jdx.machineman

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import android.view.View
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.fragment.app.FragmentActivity
import com.facebook.react.ReactApplication
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.qualador.jdx.jdx_common.rn.JdxNativeModule
import com.qualador.jdx.jdx_common.rn.RNEventHandlerActivity
import com.qualador.jdx.jdx_common.rn.RNProcessInitService
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import me.garririx.barcode_scanner.scanner.ui.BarcodeDefaultScanningFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer

/** An RN page's barcode scanner hand-off: the code in the camera's frame reaches the page's scan-code emitter and the handler closes. */
@RunWith(RobolectricTestRunner::class)
class RnScanCodeTest {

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
    fun scannedCodeReachesTheRnPage() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138013", "孙店长", 2)
        backend.addEmployee(backend.addStore("13800138014", "四号店"), "孙店长", "13800138013", identity = 1)
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, RNProcessInitService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RNProcessInitService::class.java),
            Robolectric.buildService(RNProcessInitService::class.java, intent).create().get().onBind(intent))
        val home = AppLauncher.logInToHome(backend, "13800138013")
        waitUntil { home.findViewById<View>(R.id.tv_all_order)?.isShown == true }
        home.view<View>(R.id.tv_all_order).performClick()
        AppLauncher.nextActivity()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

        val context = (app as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!
        context.catalystInstance.getNativeModule(JdxNativeModule::class.java)!!.openBarcodeScanner("扫描快递单号")
        val handler = AppLauncher.nextActivity() as FragmentActivity
        assertEquals(RNEventHandlerActivity::class.java, handler.javaClass)
        val scanner = handler.supportFragmentManager.findFragmentByTag("barcode_scanner_fragment") as BarcodeDefaultScanningFragment
        waitUntil { scanner.analyzer() != null }
        scanner.analyzer()!!.analyze(qrFrame("SF1234567890"))
        waitUntil { listOf("emit", "ReactNativeScanCodeEmitter", "SF1234567890") in context.jsCalls }
        waitUntil { handler.isFinishing }
        backend.shutdown()
    }
}
