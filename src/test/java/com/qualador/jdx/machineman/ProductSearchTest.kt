/*
 * Seeds three models, two of them phones, and gives the Mate 40 Pro an inspection step. It also
 * hands the app's report key to the backend, then starts the model picker directly with the manual
 * inspection type. From the picker the test opens the search, searches a lowercase partial name
 * and picks the single hit. The search's result is passed back to the picker through its shadow.
 * The activity the picker then starts must be the report screen for that model, which is started
 * in turn and checked.
 */
package com.qualador.jdx.machineman

import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.jsbridge.SelectTypeInspection
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.phone_check.ui.manual_inspection.SelectProductModelActivity
import com.qualador.jdx.phone_check.ui.report.ReportDetailV2Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.addInspectionStep
import standin.backend.addModel
import standin.backend.useReportKey

/**
 * The model picker opens only by its route (from RN or H5 pages, none in the build): started as that route does, with
 * the manual inspection type. Its search finds a model by part of its name; picking it opens the model's default report.
 */
@RunWith(RobolectricTestRunner::class)
class ProductSearchTest {
    @Test
    fun searchFindsAModelByPartOfItsName() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138041", "周回收", 4)
        backend.addModel("手机", "苹果", "iPhone 13 Pro")
        val mate = backend.addModel("手机", "华为", "Mate 40 Pro")
        // The step's two items, 屏幕 and 通话, both offer 正常, and 正常 is the value in the set passed
        // last.
        backend.addInspectionStep(mate, "功能检测", 3, mapOf("屏幕" to listOf("正常", "有亮点"), "通话" to listOf("正常", "无声")), setOf("正常"))
        // The backend receives the key from the app's own resources, the same value
        // ReportDetailTest uses for the report data the backend serves.
        backend.useReportKey(RuntimeEnvironment.getApplication().getString(R.string.report_data_key))
        backend.addModel("平板", "华为", "MatePad 11")
        AppLauncher.logInToHome(backend, "13800138041")

        val picker = AppLauncher.start(Intent(RuntimeEnvironment.getApplication(), SelectProductModelActivity::class.java)
            .putExtra("product_select_type", SelectTypeInspection.SELECT_TYPE_MANUAL_INSPECTION))
        val products = picker.view<RecyclerView>(R.id.base_category_product_select_products_list)
        // The test waits until the product list holds exactly one item before it opens the search.
        waitUntil { products.adapter!!.itemCount == 1 }
        picker.view<android.view.View>(R.id.base_category_product_select_search_content).performClick()

        val search = AppLauncher.nextActivity()
        // "mate 40" appears in "Mate 40 Pro" once case is ignored, but not in "MatePad 11", so
        // exactly one hit is expected.
        search.view<EditText>(R.id.search_content).setText("mate 40")
        // The search is triggered through the keyboard's search action.
        search.view<EditText>(R.id.search_content).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        val found = search.view<RecyclerView>(R.id.inspection_product_list)
        // The first row must also be laid out, because its name is read and clicked below.
        waitUntil { found.adapter!!.itemCount == 1 && found.findViewHolderForAdapterPosition(0) != null }
        assertEquals("Mate 40 Pro", found.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.TextView>(R.id.base_product_item_name).text.toString())
        found.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // The search's result code and intent are handed to the picker by calling receiveResult on
        // the picker's shadow.
        val result = shadowOf(search).resultIntent
        shadowOf(picker).receiveResult(Intent(picker, search.javaClass), shadowOf(search).resultCode, result)
        // After taking the result, the picker must start the report screen with the chosen model's
        // id as tag_product_id.
        val report = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ReportDetailV2Activity::class.java.name, report.component!!.className)
        assertEquals(mate, report.getIntExtra("tag_product_id", -1))
        val shown = AppLauncher.start(report)
        waitUntil { shown.shows("Mate 40 Pro") }
        // The summary counts the step's two items as intact by default.
        assertTrue(shown.shows("默认2项功能完好"))
        backend.shutdown()
    }
}
