/*
 * Runs a store's whole life on the store management screen, reached from a logged-in home whose
 * recycler has one channel and one bound box. The test adds a store, allots it to the channel,
 * renames it and switches it off, then deletes it. After each step it checks both the backend's
 * store record and the rows the screen shows, found by row. The record is a Triple of name, 1 or 0
 * following the account switch, and channel name. It ends by re-creating the activity under a
 * Robolectric controller.
 */
package com.qualador.jdx.machineman

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.machineman.AppLauncher.confirm
import com.qualador.jdx.machineman.AppLauncher.nextActivity
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.machineman.ka.ui.StoreManageActivity
import com.qualador.jdx.machineman.ka.ui.fragment.StoreListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.backend.addBox
import standin.backend.store
import standin.backend.storesNamed

/** A channel recycler manages its stores from the home's 门店管理: add, allot to a channel, edit and stop, delete; the screen survives being re-created. */
@RunWith(RobolectricTestRunner::class)
class StoreManageTest {
    /** The row of the shown tab's store list that shows [name]. */
    private fun FragmentActivity.row(name: String): View? = supportFragmentManager.fragments
        .filterIsInstance<StoreListFragment>().mapNotNull { it.view }.filter { it.isShown }
        .flatMap { v -> v.findViewById<RecyclerView>(R.id.rv_store_list).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } } }
        .firstOrNull { it.findViewById<TextView>(R.id.tv_member_name).text.toString() == name }

    @Test
    fun recyclerAddsAllotsEditsStopsAndDeletesAStore() {
        val backend = AppLauncher.backend()
        val phone = "13800138020"
        backend.registerUser(phone, "钱回收", 4)
        backend.addChannel(phone, "华南渠道")
        backend.addBox(phone, "BOX1")

        val home = AppLauncher.logInToHome(backend, phone)
        val manage = AppLauncher.openStoreManagement(home)
        // With one box bound and no store, the counter shows 0 enabled and 1 still allowed. Adding
        // an enabled store moves it to 1 and 0, and switching the store off in the edit moves it
        // back.
        waitUntil { manage.shows("已绑定盒子 1个") && manage.shows("已启用门店0 / 剩余可启用1") }

        shadowOf(manage).clickMenuItem(R.id.action_add)
        val add = nextActivity()
        add.view<View>(R.id.tv_button_confirm).performClick()
        // Confirming the empty form only shows a toast, and the add screen stays open for the
        // fields filled next.
        assertEquals("名称或手机号不能为空", ShadowToast.getTextOfLatestToast())
        add.view<EditText>(R.id.et_name_content).setText("七号店")
        add.view<EditText>(R.id.et_num_content).setText("13900001111")
        // The checked switch creates the store enabled, which shows as 1 in the Triple after the
        // allot.
        add.view<CompoundButton>(R.id.switch_account_state).isChecked = true
        add.view<View>(R.id.tv_button_confirm).performClick()
        waitUntil { add.isFinishing }
        // single fails if the add created no store with this name, or more than one.
        val shopNo = backend.storesNamed(phone, "七号店").single()
        waitUntil { manage.row("七号店") != null && manage.shows("已启用门店1 / 剩余可启用0") }

        // the dimmed allot buttons take no tap until a store and then a channel is picked
        assertFalse(manage.view<View>(R.id.tv_batch_operation_channel_confirm).isClickable)
        // Tapping the store's info block selects it. The allot button responds only after a store
        // is selected.
        manage.row("七号店")!!.findViewById<View>(R.id.layout_store_info).performClick()
        manage.view<View>(R.id.tv_batch_operation_channel_confirm).performClick()
        // Waits until the allot dialog's list holds two rows. Tapping the first allots the store
        // to 华南渠道, as the backend then shows.
        waitUntil { manage.supportFragmentManager.findFragmentByTag("allot_channel_dialog")?.view?.findViewById<RecyclerView>(R.id.cancel_reason_recycler)?.childCount == 2 }
        val dialog = manage.supportFragmentManager.findFragmentByTag("allot_channel_dialog")!!.requireView()
        assertFalse(dialog.findViewById<View>(R.id.cancel_submit).isClickable)
        dialog.findViewById<RecyclerView>(R.id.cancel_reason_recycler).getChildAt(0).performClick()
        dialog.findViewById<View>(R.id.cancel_submit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "分配成功" }
        assertEquals(Triple("七号店", 1, "华南渠道"), backend.store(shopNo))
        waitUntil { manage.row("七号店")?.findViewById<TextView>(R.id.tv_channel)?.text == "所属渠道 : 华南渠道" }

        manage.row("七号店")!!.findViewById<View>(R.id.tv_edit).performClick()
        val edit = nextActivity()
        waitUntil { edit.view<EditText>(R.id.et_name_content).text.toString() == "七号店" }
        edit.view<EditText>(R.id.et_name_content).setText("七号旗舰店")
        // Unchecking the switch stores state 0, and the counter checked below returns to 0 enabled
        // and 1 allowed.
        edit.view<CompoundButton>(R.id.switch_account_state).isChecked = false
        edit.view<View>(R.id.tv_button_confirm).performClick()
        waitUntil { edit.isFinishing }
        assertEquals(Triple("七号旗舰店", 0, "华南渠道"), backend.store(shopNo))
        waitUntil { manage.row("七号旗舰店") != null && manage.shows("已启用门店0 / 剩余可启用1") }
        // After the edit, the store filter tabs show position 2 selected.
        assertEquals(2, manage.view<com.google.android.material.tabs.TabLayout>(R.id.tl_store_filter).selectedTabPosition)

        manage.row("七号旗舰店")!!.findViewById<View>(R.id.tv_edit).performClick()
        val again = nextActivity() as FragmentActivity
        waitUntil { again.view<EditText>(R.id.et_name_content).text.toString() == "七号旗舰店" }
        // Deletion goes through the edit screen's menu and a dialog tagged delete_store before the
        // backend drops the record.
        shadowOf(again).clickMenuItem(R.id.action_delete)
        again.confirm("delete_store")
        waitUntil { again.isFinishing }
        assertNull(backend.store(shopNo))
        waitUntil { manage.row("七号旗舰店") == null }

        // re-created, as on a rotation, the screen builds its pages again and loads them
        val controller = Robolectric.buildActivity(StoreManageActivity::class.java, manage.intent).setup()
        waitUntil { controller.get().supportFragmentManager.fragments.any { it is StoreListFragment && it.view != null } }
        controller.recreate()
        // After recreate, the box count and a visible store list show the pages were built again
        // and loaded.
        waitUntil { controller.get().shows("已绑定盒子 1个") && controller.get().supportFragmentManager.fragments.any { it is StoreListFragment && it.view?.isShown == true } }
        backend.shutdown()
    }
}
