/*
 * Checks the remark round trip. The remark is typed into a freshly opened report, and the test
 * waits until the backend stores it. A second opening of the same report must then show the stored
 * text. Both openings go through openReport and remarkField, which wait for the report list to
 * fill and scroll it to its last row before looking up the field.
 */
package com.qualador.jdx.machineman

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.common.text.WebViewNavigator
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.StandinReport
import standin.backend.addReport
import standin.backend.reportRemark
import com.qualador.jdx.phone_check.R as CheckR

/** The report screen's remark: written on the report, kept by the stand-in, shown when the report is opened again. */
@RunWith(RobolectricTestRunner::class)
class ReportRemarkTest {
    @Test
    fun aRemarkAddedShowsWhenTheReportIsOpenedAgain() {
        val backend = AppLauncher.backend()
        val phone = "13800138042"
        backend.registerUser(phone, "孙回收", 4)
        val home = AppLauncher.logInToHome(backend, phone)
        val key = RuntimeEnvironment.getApplication().getString(R.string.report_data_key)
        backend.addReport(key, StandinReport("BG2026002", "iPhone 12 64G", "356789012345679", "F2LX2", 1800,
            mapOf("电池" to true), mapOf("WiFi" to true)))

        // Only setting the text is done here; no save button is pressed before the wait for the
        // backend.
        remarkField(openReport(home)).setText("边框有磕碰")
        waitUntil { backend.reportRemark("BG2026002") == "边框有磕碰" }

        // A new activity is opened, so the text can only come from the backend and not from the
        // first screen's field.
        assertEquals("边框有磕碰", remarkField(openReport(home)).text.toString())
        backend.shutdown()
    }

    private fun openReport(home: Activity): Activity {
        WebViewNavigator.openReportDetail(home, "BG2026002")
        return AppLauncher.nextActivity()
    }

    /** The remark row at the end of the report, scrolled to as a user does. */
    private fun remarkField(screen: Activity): EditText {
        val list = screen.findViewById<RecyclerView>(CheckR.id.report_detail_v2_list)
        // The list fills asynchronously, and scrolling an empty adapter would target position -1.
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // The remark row is bound only after the scroll takes effect, so the lookup is retried
        // until it finds the field.
        waitUntil { screen.findViewById<EditText>(CheckR.id.report_detail_remark_write_name) != null }
        return screen.findViewById(CheckR.id.report_detail_remark_write_name)
    }
}
