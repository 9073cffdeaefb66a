package com.qualador.jdx.machineman

import app.inspection.data.QaRepository
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.phone_check.req.AddRemarkReq
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.phone_check.ui.report.ReportDetailV2Activity
import app.common.text.WebViewNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.StandinReport
import standin.backend.addReport
import standin.backend.reportRemark

/**
 * The report screen, opened as the app opens a report by its number: the report that the qa service sends encrypted is
 * decrypted with the app's key and shown in its sections; a remark reaches the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ReportDetailTest {
    @Test
    fun reportIsShownInItsSectionsAndARemarkIsKept() {
        val backend = AppLauncher.backend()
        val phone = "13800138041"
        backend.registerUser(phone, "钱回收", 4)
        val home = AppLauncher.logInToHome(backend, phone)
        val key = RuntimeEnvironment.getApplication().getString(R.string.report_data_key)
        backend.addReport(key, StandinReport("BG2026001", "iPhone 13 128G", "356789012345678", "F2LX1", 2350,
            mapOf("电池" to false, "屏幕" to true, "主板" to true), mapOf("WiFi" to true, "蓝牙" to true)))

        WebViewNavigator.openReportDetail(home, "BG2026001")
        val screen = AppLauncher.nextActivity()
        assertEquals(ReportDetailV2Activity::class.java, screen.javaClass)
        waitUntil { screen.shows("iPhone 13 128G") }
        assertTrue(screen.shows("1项异常") && screen.shows("2项正常"))

        var added: Result<Boolean>? = null
        QaRepository.getInstance().addRemark(AddRemarkReq("屏幕有划痕", "BG2026001")).observeForever { added = it }
        waitUntil { added?.status == Result.Status.SUCCESS }
        assertEquals("屏幕有划痕", backend.reportRemark("BG2026001"))
        backend.shutdown()
    }
}
