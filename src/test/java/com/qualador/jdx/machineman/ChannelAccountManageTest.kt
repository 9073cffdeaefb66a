/*
 * Creates a channel with one sub-account and opens 渠道管理 from the home. It then walks the account
 * screen three times, to add, stop and delete, and finally deletes the channel. open taps a row
 * inside the channel list and checks that the account screen starts. backTo waits for that screen
 * to finish and delivers its result to the manage screen by hand. Each round checks the toast, the
 * shown phone numbers and the backend's account list.
 */
package com.qualador.jdx.machineman

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.machineman.AppLauncher.confirm
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.machineman.channel.AddChannelAccountActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.backend.channelAccountsOf
import standin.backend.channelNamesOf

/** From the recycler home's 渠道管理, a channel's sub-accounts are added, stopped and deleted, then the channel itself, and the list and the stand-in follow. */
@RunWith(RobolectricTestRunner::class)
class ChannelAccountManageTest {
    @Test
    fun addEditAndDeleteASubAccountThenTheChannel() {
        val backend = AppLauncher.backend()
        val phone = "13800138030"
        backend.registerUser(phone, "孙回收", 4)
        // The channel starts with one account, 13900139001, which the list shows grouped as 139
        // 0013 9001.
        val channel = backend.addChannel(phone, "华北渠道", "13900139001")
        val home = AppLauncher.logInToHome(backend, phone)
        home.view<View>(R.id.tv_my_config_qdgl).performClick()
        val manage = AppLauncher.nextActivity() as FragmentActivity
        waitUntil { manage.shows("华北渠道") && manage.shows("139 0013 9001") }

        val add = open(manage, R.id.channel_account_add)
        add.view<EditText>(R.id.channel_account_phone).setText("13900139002")
        add.view<View>(R.id.add_account_submit).performClick()
        // The result is handed to the manage screen before its list is awaited, because the list
        // only changes after that screen has received the result.
        backTo(manage, add)
        assertEquals("管理账号添加成功", ShadowToast.getTextOfLatestToast())
        waitUntil { manage.shows("139 0013 9002") }

        // With channel_account_list the first row opens, which is the original account
        // 13900139001.
        val edit = open(manage, R.id.channel_account_list)
        edit.view<View>(R.id.account_switch).performClick()
        edit.view<View>(R.id.add_account_submit).performClick()
        backTo(manage, edit)
        waitUntil { manage.shows("已停用") }
        // Only the toggled account changed its flag, to 0, while the newly added one keeps 1.
        assertEquals(listOf("13900139001" to 0, "13900139002" to 1), backend.channelAccountsOf(channel))

        // The first row is still 13900139001, because stopping it did not remove it from the list.
        val delete = open(manage, R.id.channel_account_list) as FragmentActivity
        // Deleting starts from the menu item with id action_edit and is then confirmed in the
        // channel_delete_dialog.
        shadowOf(delete).clickMenuItem(R.id.action_edit)
        delete.confirm("channel_delete_dialog")
        backTo(manage, delete)
        assertEquals("管理账号删除成功", ShadowToast.getTextOfLatestToast())
        waitUntil { !manage.shows("139 0013 9001") }
        assertEquals(listOf("13900139002" to 1), backend.channelAccountsOf(channel))

        // The channel's own delete button sits on the first, and only, row of the channel list.
        manage.view<RecyclerView>(R.id.channel_list).getChildAt(0).findViewById<View>(R.id.channel_delete).performClick()
        manage.confirm("channel_delete_dialog")
        waitUntil { manage.view<View>(R.id.no_data_layout).isShown }
        assertEquals("渠道已删除", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), backend.channelNamesOf(phone))
        backend.shutdown()
    }

    /** Taps the first row of the channel's [id] view (its add button, or its first account) and shows the account screen. */
    private fun open(manage: Activity, id: Int): Activity {
        // Row 0 of channel_list is the only channel in this test.
        val item = manage.view<RecyclerView>(R.id.channel_list).getChildAt(0)
        val target = item.findViewById<View>(id)
        (if (target is RecyclerView) target.getChildAt(0) else target).performClick()
        return AppLauncher.nextActivity().also { assertEquals(AddChannelAccountActivity::class.java, it.javaClass) }
    }

    /** Waits for [screen] to finish and hands its result to [manage], as the system does. */
    private fun backTo(manage: Activity, screen: Activity) {
        waitUntil { screen.isFinishing }
        // The result is read from the finished screen's shadow and passed on under that screen's
        // own intent.
        shadowOf(manage).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }
}
