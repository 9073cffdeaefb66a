package com.qualador.jdx.machineman

import app.inspection.data.QaRepository
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.phone_check.req.AddRemarkReq
import com.qualador.jdx.phone_check.resp_model.ReportDetailModelV2
import com.qualador.jdx.phone_check.resp_model.ReportFunctionInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportHardwareInspectionDataModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.StandinReport
import standin.backend.addReport
import standin.backend.reportRemark

/** A report that the qa service sends encrypted is decrypted with the app's key and mapped into its sections; a remark reaches the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ReportDataTest {
    @Test
    fun reportIsDecryptedIntoItsSectionsAndARemarkIsKept() {
        val backend = AppLauncher.backend()
        val phone = "13800138041"
        backend.registerUser(phone, "钱回收", 4)
        AppLauncher.logInToHome(backend, phone)
        val key = RuntimeEnvironment.getApplication().getString(R.string.report_data_key)
        backend.addReport(key, StandinReport("BG2026001", "iPhone 13 128G", "356789012345678", "F2LX1", 2350,
            mapOf("电池" to false, "屏幕" to true, "主板" to true), mapOf("WiFi" to true, "蓝牙" to true)))

        var detail: Result<ReportDetailModelV2?>? = null
        QaRepository.getInstance().getReportDetail(hashMapOf("reportNo" to "BG2026001")).observeForever { detail = it }
        waitUntil { detail?.status == Result.Status.SUCCESS }
        val report = detail!!.data!!
        assertEquals("iPhone 13 128G", report.skuName)
        assertEquals(listOf("356789012345678"), report.imeis)
        val hardware = report.reportContent.filterIsInstance<ReportHardwareInspectionDataModel>().single().repairInfo!!
        assertEquals("1项异常" to "2项正常", hardware.abnormalCount to hardware.normalCount)
        assertEquals(listOf("电池"), hardware.abnormalRepairModels.map { it.name })
        assertEquals("2项正常", report.reportContent.filterIsInstance<ReportFunctionInfoDataModel>().single().normalCount)

        var added: Result<Boolean>? = null
        QaRepository.getInstance().addRemark(AddRemarkReq("屏幕有划痕", "BG2026001")).observeForever { added = it }
        waitUntil { added?.status == Result.Status.SUCCESS }
        assertEquals("屏幕有划痕", backend.reportRemark("BG2026001"))
        backend.shutdown()
    }
}
