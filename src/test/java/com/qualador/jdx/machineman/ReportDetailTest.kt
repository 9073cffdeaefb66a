/*
 * Stores one report under the app's report key, then opens report numbers through the app's own
 * open routine. An unknown number must bring the not-found toast. For the stored report, the
 * screen must show the summary counts. The test then expands the repair list, opens the readings
 * dialog and the crash dialog from its rows, scrolls to the inspection cases and opens the earlier
 * check. rows and dialogShows read only what is currently on screen.
 */
package com.qualador.jdx.machineman

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.phone_check.ui.report.ReportDetailV2Activity
import app.common.text.WebViewNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.backend.StandinReport
import standin.backend.addReport
import com.qualador.jdx.phone_check.R as CheckR

/**
 * The report screen, opened as the app opens a report by its number: the report that the qa service sends encrypted is
 * decrypted with the app's key and shown in its sections; a number the server does not know is said so. The repair
 * section's 查看全部 shows all its rows, and its rows and the inspection case open their dialogs with the report's data.
 */
@RunWith(RobolectricTestRunner::class)
class ReportDetailTest {
    @Test
    fun reportIsShownInItsSectionsAndItsDialogs() {
        val backend = AppLauncher.backend()
        val phone = "13800138041"
        backend.registerUser(phone, "钱回收", 4)
        val home = AppLauncher.logInToHome(backend, phone)
        val key = RuntimeEnvironment.getApplication().getString(R.string.report_data_key)
        // Of the three repair parts, 系统 is false and the other two are true, which the screen must
        // count as 1项异常 and 2项正常.
        backend.addReport(key, StandinReport("BG2026001", "iPhone 13 128G", "356789012345678", "F2LX1", 2350,
            mapOf("系统" to false, "屏幕" to true, "主板" to true), mapOf("WiFi" to true, "蓝牙" to true),
            readings = mapOf("屏幕" to ("京东方 6.1" to "天马 6.1")), crashLogs = mapOf("系统" to listOf("2026-03-01 10:00" to "内核崩溃")),
            earlierChecks = mapOf("2026-02-01 09:30" to mapOf("后摄像头" to false))))

        // A number the backend does not know still starts the report screen, and that screen then
        // shows the not-found toast.
        WebViewNavigator.openReportDetail(home, "BG2026999")
        AppLauncher.nextActivity()
        waitUntil { ShadowToast.getTextOfLatestToast() == "报告不存在" }

        WebViewNavigator.openReportDetail(home, "BG2026001")
        val screen = AppLauncher.nextActivity() as FragmentActivity
        assertEquals(ReportDetailV2Activity::class.java, screen.javaClass)
        waitUntil { screen.shows("iPhone 13 128G") }
        assertTrue(screen.shows("1项异常") && screen.shows("2项正常"))

        screen.findViewById<View>(CheckR.id.report_detail_v2_hardware_inspection_list_expand).performClick()
        // The list counts as expanded once its laid-out children number three, one per repair
        // part.
        waitUntil { screen.rows(CheckR.id.report_detail_v2_hardware_inspection_list).size == 3 }
        // 屏幕 has two readings, so its dialog must show both values.
        screen.rows(CheckR.id.report_detail_v2_hardware_inspection_list).first { it.shows("屏幕") }.performClick()
        waitUntil { screen.dialogShows("report_repair_tip", "京东方 6.1") && screen.dialogShows("report_repair_tip", "天马 6.1") }
        // 系统 has a crash log, so its row opens the crash dialog with that log's text.
        screen.rows(CheckR.id.report_detail_v2_hardware_inspection_list).first { it.shows("系统") }.performClick()
        waitUntil { screen.dialogShows("ios_crash_info_dialog", "内核崩溃") }

        // The cases section sits further down the outer list, so the test scrolls to it before
        // looking for it.
        screen.findViewById<RecyclerView>(CheckR.id.report_detail_v2_list).scrollToPosition(1)
        waitUntil { screen.findViewById<View>(CheckR.id.report_detail_v2_inspection_cases) != null }
        ((screen.rows(CheckR.id.report_detail_v2_inspection_cases).last() as ViewGroup).getChildAt(0)).performClick()
        waitUntil { screen.dialogShows("report_inspection_case", "2026-02-01 09:30") && screen.dialogShows("report_inspection_case", "后摄像头") }
        backend.shutdown()
    }

    /**
     * Only children currently laid out are returned, not every adapter item.
     */
    private fun FragmentActivity.rows(list: Int): List<View> =
        findViewById<RecyclerView>(list).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    /**
     * Returns false when the tag finds no DialogFragment, or when its dialog, window or decor view
     * is missing.
     */
    private fun FragmentActivity.dialogShows(tag: String, text: String): Boolean =
        (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.window?.decorView?.shows(text) == true
}
