/*
 * Follows an assistant-report scan started from an RN order page. The test seeds a store leader,
 * an order, a report and an assistant report tied to that report, then binds the RN process
 * service and opens the order page. Posting the scanReportBarcode event produces a service intent;
 * feeding that intent to the service starts RNEventHandlerActivity with the barcode scanner. A QR
 * frame carrying gzip-compressed, Base64-encoded JSON is then analyzed. The report screen must
 * open for the tied report and the handler must finish. The backend must also have received the
 * order number and the scanned codes.
 */
package com.qualador.jdx.machineman

import com.qualador.jdx.machineman.CameraFrames.analyzer
import com.qualador.jdx.machineman.CameraFrames.qrFrame
import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.JavaOnlyMap
import com.qualador.jdx.jdx_common.rn.JdxNativeModule
import com.qualador.jdx.jdx_common.rn.RNEventHandlerActivity
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.phone_check.ui.report.ReportDetailV2Activity
import me.garririx.barcode_scanner.scanner.ui.BarcodeDefaultScanningFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.StandinReport
import standin.backend.addAssistantReport
import standin.backend.addReport
import standin.backend.assistantRelevance
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.zip.GZIPOutputStream

/** An RN order page asks to pull the inspection assistant's report: its QR code (gzip, Base64) in the camera's frame opens that report. */
@RunWith(RobolectricTestRunner::class)
class ReportScanTest {
    @Test
    fun scannedAssistantCodeOpensItsReport() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138013", "孙店长", 2)
        val shop = backend.addStore("13800138014", "四号店")
        backend.addEmployee(shop, "孙店长", "13800138013", identity = 1)
        val orderNo = backend.addOrder(shop, 1, shop)
        val app = RuntimeEnvironment.getApplication()
        backend.addReport(app.getString(R.string.report_data_key), StandinReport("BG2026007", "华为 Mate 40 256G", "861234567890123", "HW77", 1800,
            mapOf("屏幕" to true), mapOf("WiFi" to true)))
        backend.addAssistantReport("ZS1001", "A-77F0", "BG2026007")
        val service = AppLauncher.bindRnProcessService()
        val context = AppLauncher.openRnOrderPage(AppLauncher.logInToHome(backend, "13800138013"))
        // The camera permission is granted before the scan event is posted, because that event is
        // what opens the scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

        // Posting the event leads to a started service with action action_post_native_event, which
        // the next line picks up.
        context.catalystInstance.getNativeModule(JdxNativeModule::class.java)!!.postNativeEvent("scanReportBarcode", JavaOnlyMap.of("orderNo", orderNo))
        // generateSequence drains every started service and keeps the last one with that action.
        // Robolectric does not run started services, so onStartCommand is called directly with
        // start id 1.
        service.onStartCommand(generateSequence { shadowOf(app).nextStartedService }.last { it.action == "action_post_native_event" }, 0, 1)
        val handler = AppLauncher.nextActivity() as FragmentActivity
        assertEquals(RNEventHandlerActivity::class.java, handler.javaClass)
        // The cast fails if the fragment under this tag is not the default scanning fragment.
        val scanner = handler.supportFragmentManager.findFragmentByTag("barcode_scanner_fragment") as BarcodeDefaultScanningFragment
        // The analyzer appears only once the scanner is set up, and the non-null assertion below
        // depends on it.
        waitUntil { scanner.analyzer() != null }
        // The payload carries the seeded assistant report's two numbers, an IMEI that matches the
        // seeded report, and one code entry that must be forwarded.
        scanner.analyzer()!!.analyze(qrFrame(gzipBase64("""{"report_no":"ZS1001","uniqueNo":"A-77F0","imeis":["861234567890123"],"codes":[{"code":"battery","value":"92%"}]}""")))

        val report = AppLauncher.nextActivity()
        assertEquals(ReportDetailV2Activity::class.java, report.javaClass)
        waitUntil { report.shows("华为 Mate 40 256G") }
        // Opening the report must also close the scanner handler.
        waitUntil { handler.isFinishing }
        val sent = backend.assistantRelevance("ZS1001")!!
        // The backend keeps what the app sent for the assistant report: the order number from the
        // event and the codes from the QR payload.
        assertEquals(orderNo, sent["buyDeviceOrderNo"].asString)
        assertEquals("battery", sent.getAsJsonArray("appCodes")[0].asJsonObject["code"].asString)
        backend.shutdown()
    }

    /**
     * The text's UTF-8 bytes go through gzip. use closes the gzip stream, which writes its trailer
     * before the buffer is read, and the result is then Base64 encoded.
     */
    private fun gzipBase64(text: String): String =
        Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(text.toByteArray()) } }.toByteArray())
}
