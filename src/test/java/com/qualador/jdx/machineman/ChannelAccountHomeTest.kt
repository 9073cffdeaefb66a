/*
 * Logs in as the channel's sub-account, whose channel owns a store with one order, and checks that
 * the home shows the channel fragment, the channel name and a rate.
 */
package com.qualador.jdx.machineman

import com.qualador.jdx.machineman.AppLauncher.text
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.machineman.ka.ui.fragment.ChannelAccountFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A channel account logs in from the launcher; its home shows the channel it belongs to and its figures. */
@RunWith(RobolectricTestRunner::class)
class ChannelAccountHomeTest {
    @Test
    fun channelAccountSeesItsChannel() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138011", "渠道主", 4)
        backend.registerUser("13800138012", "钱账号", 5)
        // The channel belongs to the first user, and the second user's phone is added as its
        // account, which is the login used below.
        val channel = backend.addChannel("13800138011", "华南渠道", "13800138012")
        backend.addOrder(backend.addStore("13800138011", "三号店", channel), 5)

        val home = AppLauncher.logInToHome(backend, "13800138012")
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.fragment) is ChannelAccountFragment)
        waitUntil { home.text(R.id.tv_channel_desc) == "华南渠道" }
        // The single order has status 5. In the recycler home test, one status-5 order out of
        // three shows 33%, so one out of one is expected to start with 100.
        waitUntil { home.text(R.id.tv_rate).startsWith("100") }
        backend.shutdown()
    }
}
