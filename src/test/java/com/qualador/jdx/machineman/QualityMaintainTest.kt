/*
 * Logs a store manager in and opens the RN order page from the all-orders entry. Its React context
 * then provides the navigation module that opens the quality label list twice. Between the two
 * visits the test adds a label through the add dialog and renames it on the edit screen, checking
 * the backend's stored labels after each change. The final visit must show the renamed label.
 */
package com.qualador.jdx.machineman

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.react.ReactApplication
import com.qualador.jdx.jdx_common.rn.JdxNativeProtocol
import com.qualador.jdx.jdx_common.ui.QualityMaintainActivity
import com.qualador.jdx.jdx_common.ui.QualityUpdateActivity
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.qualityLabelsOf

/** An RN page navigates to 成色维护: a label added from the add sheet (not while blank) shows through the refresh event, renamed on its edit screen, shown renamed when opened again. */
@RunWith(RobolectricTestRunner::class)
class QualityMaintainTest {
    @Test
    fun addAndRenameAQualityLabel() {
        val backend = AppLauncher.backend()
        val phone = "13800138013"
        backend.registerUser(phone, "孙店长", 2)
        backend.addEmployee(backend.addStore("13800138014", "四号店"), "孙店长", phone, identity = 1)
        val home = AppLauncher.logInToHome(backend, phone)
        waitUntil { home.findViewById<View>(R.id.tv_all_order)?.isShown == true }
        home.view<View>(R.id.tv_all_order).performClick()
        // The RN page is opened so that a current React context exists for the navigation module
        // below.
        AppLauncher.nextActivity()
        val navigator = (RuntimeEnvironment.getApplication() as ReactApplication).reactNativeHost
            .reactInstanceManager.currentReactContext!!.catalystInstance.getNativeModule(JdxNativeProtocol::class.java)!!

        navigator.navigate("/phone_common/quality_maintain_activity", null)
        val list = AppLauncher.nextActivity() as FragmentActivity
        assertEquals(QualityMaintainActivity::class.java, list.javaClass)
        // This text appears once the empty list has loaded.
        waitUntil { list.shows("暂无数据") }
        // The add dialog is opened from the toolbar's add menu item.
        shadowOf(list).clickMenuItem(R.id.action_add)
        waitUntil { list.supportFragmentManager.findFragmentByTag("color_quality_maintain_add_dialog")?.view != null }
        val input = list.supportFragmentManager.findFragmentByTag("color_quality_maintain_add_dialog")!!.requireView()
            .findViewById<EditText>(R.id.color_quality_add_color_quality_et)
        // The Go action is sent once while the field is blank, and the backend must end with only
        // the one label typed next.
        input.onEditorAction(EditorInfo.IME_ACTION_GO)
        input.setText("九成新")
        input.onEditorAction(EditorInfo.IME_ACTION_GO)
        waitUntil { list.shows("九成新") }
        assertEquals(listOf("九成新"), backend.qualityLabelsOf(phone))

        // Clicking the only row opens its edit screen with the name filled in.
        list.view<RecyclerView>(R.id.base_list).getChildAt(0).performClick()
        val edit = AppLauncher.nextActivity()
        assertEquals(QualityUpdateActivity::class.java, edit.javaClass)
        assertEquals("九成新", edit.view<EditText>(R.id.quality_update_name).text.toString())
        // The name is padded with spaces, and the backend must store it trimmed as 八成新.
        edit.view<EditText>(R.id.quality_update_name).setText(" 八成新 ")
        shadowOf(edit).clickMenuItem(R.id.action_save)
        // Saving closes the edit screen. By then the backend must hold only the renamed label.
        waitUntil { edit.isFinishing }
        assertEquals(listOf("八成新"), backend.qualityLabelsOf(phone))
        // The list is finished so that the next navigation opens a fresh list, which must show the
        // renamed label.
        list.finish()

        navigator.navigate("/phone_common/quality_maintain_activity", null)
        val again = AppLauncher.nextActivity()
        waitUntil { again.shows("八成新") }
        backend.shutdown()
    }
}
