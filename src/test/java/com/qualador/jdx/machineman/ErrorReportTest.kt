/*
 * Stores a report, opens its detail and taps the error report button. The work this queues is
 * captured by the shadow borrowed from AboutAppTest, not run. The test then builds
 * ErrorReportService and calls its onHandleWork through reflection with the captured intent, after
 * which the backend must hold exactly one error report with the expected kind, phone number and
 * body.
 */
package com.qualador.jdx.machineman

import android.content.Intent
import android.view.View
import app.common.text.WebViewNavigator
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.phone_check.ErrorReportService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.backend.StandinReport
import standin.backend.addReport
import standin.backend.errorReports
import com.qualador.jdx.phone_check.R as CheckR

/** An error reported from the report screen goes through the error report job to the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AboutAppTest.WorkQueue::class])
class ErrorReportTest {
    @Test
    fun aProductErrorReachesTheStandIn() {
        val backend = AppLauncher.backend()
        val phone = "13800138043"
        backend.registerUser(phone, "周回收", 4)
        val home = AppLauncher.logInToHome(backend, phone)
        val key = RuntimeEnvironment.getApplication().getString(R.string.report_data_key)
        backend.addReport(key, StandinReport("BG2026003", "iPhone 11 64G", "356789012345670", "F2LX3", 1200,
            mapOf("电池" to true), mapOf("WiFi" to true)))
        WebViewNavigator.openReportDetail(home, "BG2026003")
        val screen = AppLauncher.nextActivity()
        // The SKU name matching the stored report shows that the detail has loaded before the
        // button is tapped.
        waitUntil { screen.view<android.widget.TextView>(CheckR.id.report_detail_v2_sku_name).text == "iPhone 11 64G" }

        screen.view<View>(CheckR.id.report_detail_v2_error_report).performClick()
        // The confirmation toast appears as soon as the button is tapped, before any queued work
        // has run.
        assertEquals("已提交，我们会尽快核实", ShadowToast.getTextOfLatestToast())
        // The service is built and created through Robolectric so that its own onCreate runs
        // before work is handed to it.
        val service = Robolectric.buildService(ErrorReportService::class.java).create().get()
        // onHandleWork is not public, so it is reached by reflection. single requires exactly one
        // queued intent for this service, or the test fails.
        ErrorReportService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            .invoke(service, AboutAppTest.WorkQueue.queued.single { it.first == ErrorReportService::class.java.name }.second)
        waitUntil { backend.errorReports().isNotEmpty() }
        val report = backend.errorReports().single()
        // The report's kind and the user's phone number are compared as one pair.
        assertEquals("productError" to phone, report.kind to report.mobile)
        assertEquals("BG2026003", report.body["reportNo"].asString)
        assertEquals("iPhone 11 64G", report.body["product"].asString)
        backend.shutdown()
    }
}
