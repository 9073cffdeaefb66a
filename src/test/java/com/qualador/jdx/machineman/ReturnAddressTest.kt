/*
 * Checks the return address screen from a logged-in home. It is opened by ARouter path, filled in,
 * given a region from a dialog picker and saved. Then it is reopened to show the stored address.
 * The helper withText searches a view tree depth first for a TextView holding exactly the given
 * text, which is how the picker's confirm button is found.
 */
package com.qualador.jdx.machineman

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.qualador.jdx.machineman.AppLauncher.text
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.machineman.ui.app_setting.ReturnAddressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.backend.shipAddressOf

/** The return address screen, opened by its route: the region comes from the picker, save stays off while a field is empty, the saved address is shown when the screen opens again. */
@RunWith(RobolectricTestRunner::class)
class ReturnAddressTest {
    /**
     * Returns the first match in child order, or null when no TextView in the subtree holds that
     * text.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun pickARegionAndSaveTheAddress() {
        val backend = AppLauncher.backend()
        val phone = "13800138200"
        backend.registerUser(phone, "吴回收", 4)
        AppLauncher.logInToHome(backend, phone)
        ARouter.getInstance().build("/jdx_app/return_address_activity").navigation()
        val address = AppLauncher.nextActivity()
        assertEquals(ReturnAddressActivity::class.java, address.javaClass)
        assertEquals("送货信息", address.text(R.id.base_toolbar_title))
        // Waits for the screen to finish loading. Until then the shipper field is disabled.
        waitUntil { address.view<View>(R.id.app_edit_return_address_save).isShown && address.view<View>(R.id.app_edit_return_address_shipper).isEnabled }

        address.view<EditText>(R.id.app_edit_return_address_shipper).setText("吴回收")
        address.view<EditText>(R.id.app_edit_return_address_phone).setText(phone)
        // a new address is editable before the regions arrive; the picker opens once they have
        waitUntil { address.view<View>(R.id.app_edit_return_address_district).performClick(); ShadowDialog.getLatestDialog()?.window?.decorView?.withText("确定") != null }
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确定")!!.performClick()
        assertEquals("北京市 北京市 东城区", address.text(R.id.app_edit_return_address_district))
        // Save stays disabled because the detail address is still empty, even though the other
        // three fields are filled.
        assertFalse(address.view<View>(R.id.app_edit_return_address_save).isEnabled)
        address.view<EditText>(R.id.app_edit_return_address_detail_address).setText("东直门南大街1号")
        address.view<View>(R.id.app_edit_return_address_save).performClick()
        waitUntil { address.isFinishing }
        assertEquals(listOf("吴回收", phone, "北京市 北京市 东城区", "东直门南大街1号"), backend.shipAddressOf(phone))

        ARouter.getInstance().build("/jdx_app/return_address_activity").navigation()
        val again = AppLauncher.nextActivity()
        // Waits for the saved address to load into the reopened screen. Once loaded, the save
        // button is not shown.
        waitUntil { again.text(R.id.app_edit_return_address_detail_address) == "东直门南大街1号" }
        assertEquals("北京市 北京市 东城区", again.text(R.id.app_edit_return_address_district))
        assertFalse(again.view<View>(R.id.app_edit_return_address_save).isShown)
        backend.shutdown()
    }
}
