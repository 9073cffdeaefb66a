/*
 * Calls the native module's openBarcodeScanner directly on the RN context of an opened order page.
 * That call starts RNEventHandlerActivity hosting the barcode scanner fragment. A QR frame with a
 * plain code is fed to the scanner's analyzer. The test then waits for two things: the context's
 * recorded JS calls must hold an emit to ReactNativeScanCodeEmitter with that code, and the
 * handler must finish. The RN process service is bound first, but no service intent is delivered
 * by hand.
 */
package com.qualador.jdx.machineman

import com.qualador.jdx.machineman.CameraFrames.analyzer
import com.qualador.jdx.machineman.CameraFrames.qrFrame
import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.qualador.jdx.jdx_common.rn.JdxNativeModule
import com.qualador.jdx.jdx_common.rn.RNEventHandlerActivity
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import me.garririx.barcode_scanner.scanner.ui.BarcodeDefaultScanningFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An RN page's barcode scanner hand-off: the code in the camera's frame reaches the page's scan-code emitter and the handler closes. */
@RunWith(RobolectricTestRunner::class)
class RnScanCodeTest {

    @Test
    fun scannedCodeReachesTheRnPage() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138013", "孙店长", 2)
        backend.addEmployee(backend.addStore("13800138014", "四号店"), "孙店长", "13800138013", identity = 1)
        val app = RuntimeEnvironment.getApplication()
        AppLauncher.bindRnProcessService()
        val context = AppLauncher.openRnOrderPage(AppLauncher.logInToHome(backend, "13800138013"))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

        context.catalystInstance.getNativeModule(JdxNativeModule::class.java)!!.openBarcodeScanner("扫描快递单号")
        val handler = AppLauncher.nextActivity() as FragmentActivity
        assertEquals(RNEventHandlerActivity::class.java, handler.javaClass)
        val scanner = handler.supportFragmentManager.findFragmentByTag("barcode_scanner_fragment") as BarcodeDefaultScanningFragment
        // The analyzer appears only after the scanner is set up, and analyze needs it to be
        // non-null.
        waitUntil { scanner.analyzer() != null }
        scanner.analyzer()!!.analyze(qrFrame("SF1234567890"))
        // Each recorded JS call is a list of strings, so this membership check needs exactly this
        // sequence of method, emitter and code.
        waitUntil { listOf("emit", "ReactNativeScanCodeEmitter", "SF1234567890") in context.jsCalls }
        waitUntil { handler.isFinishing }
        backend.shutdown()
    }
}
