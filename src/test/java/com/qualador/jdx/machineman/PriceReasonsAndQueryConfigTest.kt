/*
 * Logs a recycler in and drives two settings screens from the home grid, checking each change both
 * on screen and in the backend's stored data. On the reasons screen the list starts empty and the
 * add dialog adds a reason. A long press followed by the popup's delete item removes it. The query
 * screen's load is detected through its private recycleConfig field before the switch is toggled.
 * Opening the screen a second time checks that the switch's state was saved.
 */
package com.qualador.jdx.machineman

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.text
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.machineman.ka.ui.ModifyPriceReasonsActivity
import com.qualador.jdx.machineman.ka.ui.QueryConfigureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.priceReasonsOf
import standin.backend.queryConfigOf

/** From the recycler home's grid: 估价原因 adds a reason (not while the field is empty) and deletes it by a long press; 查询配置 turns the query service on, and it shows on when opened again. */
@RunWith(RobolectricTestRunner::class)
class PriceReasonsAndQueryConfigTest {
    @Test
    fun addAndDeleteAReasonAndSaveTheQuerySwitch() {
        val backend = AppLauncher.backend()
        val phone = "13800138150"
        backend.registerUser(phone, "孙回收", 4)
        val home = AppLauncher.logInToHome(backend, phone)
        waitUntil { home.view<View>(R.id.tv_my_config_gjyy).isShown }
        home.view<View>(R.id.tv_my_config_gjyy).performClick()
        val reasons = AppLauncher.nextActivity() as FragmentActivity
        assertEquals(ModifyPriceReasonsActivity::class.java, reasons.javaClass)
        assertEquals("估价原因", reasons.text(R.id.base_toolbar_title))
        // The empty view appearing shows that the empty reason list has loaded.
        waitUntil { reasons.view<View>(R.id.view_empty_content).isShown }

        reasons.view<View>(R.id.btn_add_reasons).performClick()
        waitUntil { reasons.supportFragmentManager.findFragmentByTag("modify_price_add_dialog")?.view != null }
        val dialog = reasons.supportFragmentManager.findFragmentByTag("modify_price_add_dialog")!!.requireView()
        // While the field is still empty, the submit button must be disabled.
        assertFalse(dialog.findViewById<View>(R.id.cancel_submit).isEnabled)
        dialog.findViewById<EditText>(R.id.modify_price_reasons_et).setText("屏幕划痕")
        dialog.findViewById<View>(R.id.cancel_submit).performClick()
        waitUntil { reasons.shows("屏幕划痕") }
        assertEquals(listOf("屏幕划痕"), backend.priceReasonsOf(phone))

        // A long press on the first row opens a popup window. It is found through the
        // application's shadow, and its delete item removes the reason.
        reasons.view<RecyclerView>(R.id.recyclerView).getChildAt(0).performLongClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView.findViewById<View>(R.id.tv_delete).performClick()
        waitUntil { reasons.view<View>(R.id.view_empty_content).isShown }
        assertEquals(emptyList<String>(), backend.priceReasonsOf(phone))
        // Finishing the reasons screen returns to the home, so the next grid entry can be clicked.
        reasons.finish()

        home.view<View>(R.id.tv_my_config_cxpz).performClick()
        val query = AppLauncher.nextActivity()
        assertEquals(QueryConfigureActivity::class.java, query.javaClass)
        // No view shows when the configuration has loaded, so the private field is read by
        // reflection. A non-null value means it has loaded.
        val loaded = QueryConfigureActivity::class.java.getDeclaredField("recycleConfig").apply { isAccessible = true }
        // While the switch is off, the auto-query view stays hidden.
        waitUntil { loaded.get(query) != null && !query.view<View>(R.id.view_auto_query).isShown }
        query.view<View>(R.id.iv_query_switch).performClick()
        waitUntil { query.view<View>(R.id.iv_query_switch).isSelected && query.view<View>(R.id.view_auto_query).isShown }
        // After the switch is turned on, the backend's stored configuration for this phone, asked
        // with null as the second argument, must be 1 to 0.
        assertEquals(1 to 0, backend.queryConfigOf(phone, null))
        query.finish()

        // The screen is opened again and must come up with the switch selected and the auto-query
        // view shown.
        home.view<View>(R.id.tv_my_config_cxpz).performClick()
        val again = AppLauncher.nextActivity()
        waitUntil { again.view<View>(R.id.iv_query_switch).isSelected }
        assertTrue(again.view<View>(R.id.view_auto_query).isShown)
        backend.shutdown()
    }
}
