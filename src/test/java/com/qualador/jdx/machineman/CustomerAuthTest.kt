/*
 * Sets up a store order with a report and three PNGs of widths 30, 40 and 50 as its customer
 * pictures, then opens the report by sending a push and opening its notification. It scrolls the
 * detail list to the customer-auth row, taps it, and reads the RN page's initial properties to
 * find the saved files. Native graphics mode lets the bitmaps really be encoded and decoded, so
 * each file's width shows which picture it holds.
 */
package com.qualador.jdx.machineman

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.report.adapter.ReportDetailAdapter
import cn.jpush.android.service.JCommonService
import com.facebook.react.ReactActivity
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.phone_check.resp_model.ReportCustomerAuthModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.backend.StandinReport
import standin.backend.addOrderReport
import standin.backend.addReport
import standin.backend.pushExtras
import standin.backend.sendPush
import java.io.ByteArrayOutputStream
import com.qualador.jdx.phone_check.R as CheckR

/** A recycle order's report, opened from its push, shows the customer's ID pictures; tapped, they are saved and handed to the RN preview page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CustomerAuthTest {
    @Test
    fun customerPicturesOpenTheRnPreviewWithTheSavedFiles() {
        val backend = AppLauncher.backend()
        val phone = "13800138051"
        backend.registerUser(phone, "孙老板", 4)
        val shop = backend.addStore(phone, "五号店")
        val orderNo = backend.addOrder(shop, 2)
        val app = RuntimeEnvironment.getApplication()
        backend.addReport(app.getString(R.string.report_data_key), StandinReport("BG2026051", "小米 12 256G", "869876543210123", "XM51", 1500,
            mapOf("电池" to true), mapOf("WiFi" to true)))
        // Distinct widths are what tell the three pictures apart once they have been saved to
        // files.
        val widths = listOf(30, 40, 50)
        backend.addOrderReport(orderNo, "BG2026051", widths.map { png(it) })
        AppLauncher.logInToHome(backend, phone)

        val push = backend.sendPush(phone, "type" to "3", "orderNo" to orderNo)
        // Opening the notification with the push's extras starts the report screen, which
        // nextActivity picks up next.
        JCommonService.openNotification(app, push, backend.pushExtras(push))
        val report = AppLauncher.nextActivity()
        waitUntil { report.shows("小米 12 256G") }
        val list = report.findViewById<RecyclerView>(CheckR.id.report_detail_v2_list)
        // The customer-auth row is found by its model type in the adapter's data, not at a fixed
        // position.
        val position = (list.adapter as ReportDetailAdapter).data.indexOfFirst { it is ReportCustomerAuthModel }
        // Scrolling binds the row. findViewById only finds views that are attached, hence the wait
        // that follows.
        list.scrollToPosition(position)
        waitUntil { report.findViewById<View>(CheckR.id.report_detail_customer_auth) != null }
        report.findViewById<View>(CheckR.id.report_detail_customer_auth).performClick()

        val page = AppLauncher.nextActivity() as ReactActivity
        // The RN page's initial properties arrive as one JSON string, holding the page name and
        // its params.
        val props = JSONObject(page.reactActivityDelegate.reactRootView.appProperties.getString("initialProperties")!!)
        assertEquals("previewGuestInfoPage", props.getString("page"))
        // The three keys are read in this order, so the expected widths 30, 40 and 50 follow the
        // order the pictures were handed to addOrderReport.
        val files = props.getJSONObject("params").let { listOf(it.getString("idCardBack"), it.getString("idCardFront"), it.getString("collectionCode")) }
        // Decoding each saved file confirms that a real image was written, and that it was written
        // for the right key.
        assertEquals(widths, files.map { BitmapFactory.decodeFile(it).width })
        backend.shutdown()
    }

    /**
     * Builds a blue PNG that is width by 20 pixels. PNG is lossless, so the quality argument of
     * 100 does not change the output.
     */
    private fun png(width: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()
}
