/*
 * Checks that a shot taken by the barcode scanner in IMEI capture mode is read for its barcodes
 * and reaches the React Native page as a JSON string. The test logs a store manager in, opens the
 * RN order page and grants the camera permission. It then sets the picture property to a generated
 * label image before the native module opens the scanner. The class uses Robolectric's native
 * graphics mode, so the label's pixels are real when the photo is processed.
 */
package com.qualador.jdx.machineman

import android.Manifest
import android.view.View
import androidx.camera.core.ImageCapture
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import com.qualador.jdx.jdx_common.rn.JdxNativeModule
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** An RN page's express-number scanner switched to IMEI capture: the IMEI and SN printed as barcodes in the photo reach the page as JSON. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImeiCaptureTest {

    @Test
    fun capturedImeiReachesTheRnPage() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138015", "周店长", 2)
        backend.addEmployee(backend.addStore("13800138016", "五号店"), "周店长", "13800138015", identity = 1)
        val app = RuntimeEnvironment.getApplication()
        AppLauncher.bindRnProcessService()
        val context = AppLauncher.openRnOrderPage(AppLauncher.logInToHome(backend, "13800138015"))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // This is set before the scanner opens, so the shot taken below is of this label.
        System.setProperty(ImageCapture.PICTURE_PROPERTY, imeiLabel("356789012345678", "C39XK2LMN0").path)

        context.catalystInstance.getNativeModule(JdxNativeModule::class.java)!!.openBarcodeDefaultScanner()
        // The native module call starts the scanner's host activity. The test takes it from the
        // started activities and waits until the scanner fragment inside it is shown.
        val handler = AppLauncher.nextActivity() as FragmentActivity
        waitUntil { handler.supportFragmentManager.findFragmentByTag("barcode_scanner_fragment")?.view?.isShown == true }
        // IMEI capture is selected before the shot is taken.
        handler.view<View>(R.id.scanner_imei_capture).performClick()
        handler.view<View>(R.id.scanner_shot).performClick()
        waitUntil { context.jsCalls.any { it[1] == "ReactNativeScanCodeDefaultEmitter" } }
        // Each entry of jsCalls is read as method, module name and payload. Here that is the
        // emitter's emit, with the JSON message as its third element.
        val call = context.jsCalls.last { it[1] == "ReactNativeScanCodeDefaultEmitter" }
        assertEquals("emit", call[0])
        val message = Gson().getAdapter(JsonObject::class.java).fromJson(call[2] as String) // strict JSON
        // The single IMEI comes back as a one-element array, while the SN is a plain string.
        assertEquals(listOf("356789012345678"), message["imeis"].asJsonArray.map { it.asString })
        assertEquals("C39XK2LMN0", message["sn"].asString)
        // The scanner activity finishes on its own after delivering the result.
        waitUntil { handler.isFinishing }
        backend.shutdown()
    }

    /** A phone's back label: white, with [imei] and below it [sn] as Code 128 barcodes in its middle. */
    private fun imeiLabel(imei: String, sn: String): File {
        // Each code is rendered as a 400 by 120 bit matrix, and a cell is true where a bar is
        // dark.
        val code = Code128Writer().encode(imei, BarcodeFormat.CODE_128, 400, 120)
        val snCode = Code128Writer().encode(sn, BarcodeFormat.CODE_128, 400, 120)
        val label = BufferedImage(720, 1280, BufferedImage.TYPE_INT_RGB)
        // Every pixel of the 720 by 1280 image is set. The IMEI bars fill x 160..559, y 580..699,
        // and the SN bars fill the same columns at y 820..939, so each matrix is read with those
        // offsets. For example, pixel (200, 600) reads code[40, 20].
        for (y in 0 until 1280) for (x in 0 until 720) {
            val dark = y in 580 until 700 && x in 160 until 560 && code[x - 160, y - 580] ||
                y in 820 until 940 && x in 160 until 560 && snCode[x - 160, y - 820]
            label.setRGB(x, y, if (dark) 0 else 0xFFFFFF)
        }
        // The PNG goes to a temporary file, and its path is what the test hands on.
        return File.createTempFile("imei", ".png").also { ImageIO.write(label, "png", it) }
    }
}
