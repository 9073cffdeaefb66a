package com.qualador.jdx.machineman

import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.text.WebViewNavigator
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.phone_check.ui.manual_inspection.PhoneCheckFunctionSelectActivity
import com.qualador.jdx.phone_check.ui.manual_inspection.PhoneCheckSkuSelectActivity
import com.qualador.pjt.basewebview.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.addInspectionStep
import standin.backend.addModel
import standin.backend.lastReport
import standin.backend.report
import standin.backend.useReportKey
import java.net.URLEncoder

/**
 * Re-inspection from an H5 page's goReinspect: the SKU step, then the function checks and a remark; confirming creates
 * the report on the stand-in, which then opens by its number with what was chosen. A second SKU step opens its own page,
 * whose confirm leads on to the function checks.
 */
@RunWith(RobolectricTestRunner::class)
class ManualInspectionTest {

    /**
     * performItemClick takes a flat position that counts header rows. The packed group and child
     * position is therefore converted, and headerViewsCount is added. A fresh View is passed as
     * the clicked view.
     */
    private fun ExpandableListView.clickChild(group: Int, child: Int) {
        val flat = getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)) + headerViewsCount
        performItemClick(View(context), flat, 0)
    }

    /** Lays out the function page's list and taps the check value [name]. */
    private fun PhoneCheckFunctionSelectActivity.pick(name: String) {
        val list = view<RecyclerView>(R.id.phone_check_function_list)
        // A RecyclerView that has no size binds no rows. Measuring it and laying it out at 1080 by
        // 4000 creates the holders that findViewHolderForAdapterPosition returns. first throws if
        // no bound row shows name.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .first { it.findViewById<TextView?>(R.id.inspection_function_item_name)?.text == name }.performClick()
    }

    @Test
    fun reinspectionCreatesAReportWithTheChosenValues() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138051", "吴回收", 4)
        backend.useReportKey(RuntimeEnvironment.getApplication().getString(R.string.report_data_key))
        val product = backend.addModel("手机", "苹果", "iPhone 12")
        backend.addInspectionStep(product, "基本信息", 1, mapOf("颜色" to listOf("黑色", "白色"), "内存" to listOf("128G", "256G")))
        // The trailing set names 正常 as the normal value of these checks, which matters for the
        // report values asserted below.
        backend.addInspectionStep(product, "功能检测", 3, mapOf("屏幕" to listOf("正常", "有亮点"), "通话" to listOf("正常", "无声")), setOf("正常"))
        AppLauncher.openFundPageFromHome(backend, "13800138051")
        val page = AppLauncher.nextActivity() as WebActivity
        val web = page.getWebView()
        val client = shadowOf(web).webViewClient
        // Robolectric's WebView loads nothing, so the client's onPageFinished is called by hand
        // with the last loaded URL.
        client.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        val data = """{"productId":$product,"productName":"iPhone 12","imei":["356789012345678"],"sn":"F2LXK1","functionList":[]}"""
        // data is itself a JSON text carried as a string field of the queue entry. Gson's toJson
        // quotes and escapes it so the queue stays valid JSON.
        val queue = """[{"handlerName":"goReinspect","callbackId":"cb_1","data":${com.google.gson.Gson().toJson(data)}}]"""
        // The first URL signals that messages are waiting. The second returns the URL-encoded
        // queue from _fetchQueue, which dispatches goReinspect to the app.
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/")
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"))

        val sku = AppLauncher.nextActivity() as PhoneCheckSkuSelectActivity
        val attrs = sku.view<ExpandableListView>(R.id.phone_check_attrs_list)
        // The attribute groups load asynchronously, and only one group is listed at first. The
        // second group, clicked next, is present after the first choice.
        waitUntil { attrs.expandableListAdapter.groupCount == 1 }
        assertFalse(sku.view<View>(R.id.phone_check_sku_select_confirm_btn).isShown)
        // Child 1 of the first group and child 0 of the second give 白色 and 128G, which appear in
        // the report values and the detail title below.
        attrs.clickChild(0, 1)
        attrs.clickChild(1, 0)
        assertEquals("已完成2/2", sku.view<TextView>(R.id.phone_check_sku_select_progress_tip).text.toString())
        assertTrue(sku.view<View>(R.id.phone_check_sku_select_confirm_btn).isShown)
        sku.view<View>(R.id.phone_check_sku_select_confirm_btn).performClick()

        val functions = AppLauncher.nextActivity() as PhoneCheckFunctionSelectActivity
        functions.pick("有亮点")
        functions.view<EditText>(R.id.phone_check_remark_content).setText("后壳有划痕")
        functions.view<View>(R.id.phone_check_sku_select_confirm_btn).performClick()
        waitUntil { functions.isFinishing }

        val (reportNo, values) = backend.lastReport()!!
        // Values come in step order: the two SKU choices, then both checks. 通话 is reported as 正常
        // although only 有亮点 was tapped.
        assertEquals(listOf("颜色:白色", "内存:128G", "屏幕:有亮点", "通话:正常"), values)
        val report = backend.report(reportNo)!!
        assertEquals("后壳有划痕", report["remark"].asString)
        assertTrue(report.toString(), report["relevance"].toString().contains("356789012345678"))

        // The report is opened by its number from the original web page. Its detail shows the
        // chosen SKU and counts one abnormal check and one normal check.
        WebViewNavigator.openReportDetail(page, reportNo)
        val shown = AppLauncher.nextActivity()
        waitUntil { shown.shows("iPhone 12 白色 128G") }
        assertTrue(shown.shows("356789012345678") && shown.shows("1项异常") && shown.shows("1项正常"))

        // a model with a second SKU step: that step opens its own page, whose confirm leads on to the function checks
        val twoSteps = backend.addModel("手机", "苹果", "iPhone 13")
        backend.addInspectionStep(twoSteps, "基本信息", 1, mapOf("颜色" to listOf("黑色", "白色")))
        backend.addInspectionStep(twoSteps, "版本信息", 1, mapOf("版本" to listOf("国行", "港版")))
        backend.addInspectionStep(twoSteps, "功能检测", 3, mapOf("屏幕" to listOf("正常", "有亮点"), "外观" to listOf("完好", "磨损")), setOf("正常"))
        val twoStepsData = """{"productId":$twoSteps,"productName":"iPhone 13","imei":["356789012345679"],"sn":"F2LXK2","functionList":[]}"""
        val twoStepsQueue = """[{"handlerName":"goReinspect","callbackId":"cb_2","data":${com.google.gson.Gson().toJson(twoStepsData)}}]"""
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/")
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(twoStepsQueue, "UTF-8"))
        // Each of the two SKU steps opens its own page holding one group. Choosing the first value
        // and confirming leads to the next page, and after the second page to the function checks.
        repeat(2) {
            val step = AppLauncher.nextActivity() as PhoneCheckSkuSelectActivity
            val stepAttrs = step.view<ExpandableListView>(R.id.phone_check_attrs_list)
            waitUntil { stepAttrs.expandableListAdapter.groupCount == 1 }
            stepAttrs.clickChild(0, 0)
            step.view<View>(R.id.phone_check_sku_select_confirm_btn).performClick()
        }
        val twoStepFunctions = AppLauncher.nextActivity() as PhoneCheckFunctionSelectActivity
        // a value of a check that has no normal value is sent too
        twoStepFunctions.pick("磨损")
        twoStepFunctions.view<View>(R.id.phone_check_sku_select_confirm_btn).performClick()
        waitUntil { twoStepFunctions.isFinishing }
        // 黑色 and 国行 are the first children chosen on the two pages. 屏幕 was not tapped but is still
        // reported as 正常.
        assertEquals(listOf("颜色:黑色", "版本:国行", "屏幕:正常", "外观:磨损"), backend.lastReport()!!.second)
        backend.shutdown()
    }
}
