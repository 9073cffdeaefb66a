package com.qualador.jdx.machineman

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.machineman.ka.ui.KaMainActivity
import com.qualador.jdx.machineman.ka.ui.fragment.ChannelAccountFragment
import com.qualador.jdx.machineman.ka.ui.fragment.ChannelRecyclerFragment
import com.qualador.jdx.machineman.ka.ui.fragment.StoreBossFragment
import com.qualador.jdx.machineman.ka.ui.fragment.StoreLeaderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend

/** Each role logs in from the launcher and its home shows what the backend holds for it. */
@RunWith(RobolectricTestRunner::class)
class KaHomeTest {

    private fun logInToHome(backend: Backend, phone: String): FragmentActivity {
        AppLauncher.logIn(backend, phone)
        val home = AppLauncher.nextActivity() as FragmentActivity
        assertEquals(KaMainActivity::class.java, home.javaClass)
        return home
    }

    private fun FragmentActivity.text(id: Int) = view<TextView>(id).text.toString()

    private fun FragmentActivity.roleFragment() = supportFragmentManager.findFragmentById(R.id.fragment)

    @Test
    fun channelRecyclerSeesChannelsStoresFundServiceAndOrders() {
        val backend = AppLauncher.backend()
        val phone = "13800138010"
        backend.registerUser(phone, "赵回收", 4)
        val channel = backend.addChannel(phone, "华东渠道")
        val shop = backend.addStore(phone, "一号店", channel)
        backend.addStore(phone, "二号店", channel, status = 0)
        backend.addOrder(shop, 0)
        backend.addOrder(shop, 0)
        backend.addOrder(shop, 5)
        backend.openFund(phone)
        backend.openService(phone, 2, "回收服务中心", "已开通", "查看")
        backend.receiveMessages(phone, 3)

        val home = logInToHome(backend, phone)
        assertTrue(home.roleFragment() is ChannelRecyclerFragment)
        waitUntil { home.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 1 }
        waitUntil { home.view<View>(R.id.view_service).visibility == View.VISIBLE }
        assertEquals("回收服务中心", home.text(R.id.tv_service_name))
        waitUntil { home.view<View>(R.id.view_mi_setting).visibility == View.VISIBLE }
        waitUntil { home.shows("华东渠道") && home.shows("3") }
        backend.shutdown()
    }

    @Test
    fun channelAccountSeesItsChannel() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138011", "渠道主", 4)
        backend.registerUser("13800138012", "钱账号", 5)
        val channel = backend.addChannel("13800138011", "华南渠道", "13800138012")
        backend.addOrder(backend.addStore("13800138011", "三号店", channel), 5)

        val home = logInToHome(backend, "13800138012")
        assertTrue(home.roleFragment() is ChannelAccountFragment)
        waitUntil { home.text(R.id.tv_channel_desc) == "华南渠道" }
        waitUntil { home.text(R.id.tv_rate).startsWith("100") }
        backend.shutdown()
    }

    @Test
    fun storeLeaderSeesTheStoreAndItsEmployees() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138013", "孙店长", 2)
        val shop = backend.addStore("13800138014", "四号店")
        val leader = backend.addEmployee(shop, "孙店长", "13800138013", identity = 1)
        backend.addEmployee(shop, "周店员", "13800138015")
        backend.addOrder(shop, 4, leader)

        val home = logInToHome(backend, "13800138013")
        assertTrue(home.roleFragment() is StoreLeaderFragment)
        waitUntil { home.text(R.id.tv_channel_desc) == "四号店" }
        val members = home.findViewById<RecyclerView>(R.id.rv_member_simple_info)
        waitUntil { members.adapter?.itemCount == 2 }
        assertTrue(home.shows("周店员"))
        backend.shutdown()
    }

    @Test
    fun storeBossSeesTheStoresFigures() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138016", "吴老板", 7)
        backend.addStore("13800138016", "五号店")
        backend.addOrder(backend.addStore("13800138016", "六号店"), 0)

        val home = logInToHome(backend, "13800138016")
        assertTrue(home.roleFragment() is StoreBossFragment)
        waitUntil { home.text(R.id.tv_shop).startsWith("2") && home.text(R.id.tv_number).startsWith("1") }
        backend.shutdown()
    }
}
