package com.qualador.jdx.machineman

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.text
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.machineman.channel.ChannelManageActivity
import com.qualador.jdx.machineman.ka.ui.fragment.ChannelRecyclerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A channel recycler logs in from the launcher; its home shows its channels, store badge, fund entry, service card and order and message badges, and 添加渠道 opens the channel screen's add dialog. */
@RunWith(RobolectricTestRunner::class)
class ChannelRecyclerHomeTest {
    @Test
    fun channelRecyclerSeesChannelsStoresFundServiceAndOrders() {
        val backend = AppLauncher.backend()
        val phone = "13800138010"
        backend.registerUser(phone, "赵回收", 4)
        val channel = backend.addChannel(phone, "华东渠道")
        val shop = backend.addStore(phone, "一号店", channel)
        backend.addStore(phone, "二号店", channel, status = 2)
        // One complete order out of three gives the row's 33%.
        backend.addOrder(shop, 0)
        backend.addOrder(shop, 0)
        backend.addOrder(shop, 5)
        backend.openFund(phone)
        backend.openService(phone, 2, "回收服务中心", "已开通", "查看")
        // Seven unread messages give the home's "7".
        backend.receiveMessages(phone, 7)

        val home = AppLauncher.logInToHome(backend, phone)
        // For this user the home's role fragment is ChannelRecyclerFragment.
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.fragment) is ChannelRecyclerFragment)
        // One channel, so one row.
        waitUntil { home.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 1 }
        waitUntil { home.view<View>(R.id.view_service).visibility == View.VISIBLE }
        assertEquals("回收服务中心", home.text(R.id.tv_service_name))
        waitUntil { home.view<View>(R.id.view_mi_setting).visibility == View.VISIBLE }
        // the channel's row (2 stores, 3 orders, 1 complete), the unread messages and the orders waiting for a deal
        waitUntil { home.shows("华东渠道") && home.shows("33%") && home.shows("7") && home.shows("2") }
        // 添加渠道 below the list opens the channel screen with its add dialog
        home.view<View>(R.id.btn_add_channel).performClick()
        val manage = AppLauncher.nextActivity()
        assertTrue(manage is ChannelManageActivity)
        // This extra makes the channel screen open its add dialog on start.
        assertTrue(manage.intent.getBooleanExtra("showDialog", false))
        backend.shutdown()
    }
}
