package com.qualador.jdx.machineman

import app.push.JPushPrefs
import cn.jpush.android.service.JCommonService
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.isAcked
import standin.backend.pushExtras
import standin.backend.sendPush

/** The device's push registration is bound to the account; a channel change and an order message refresh the home, each acknowledged. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    @Test
    fun registrationIsBoundAndMessagesRefreshTheHome() {
        val backend = AppLauncher.backend()
        val phone = "13800138030"
        backend.registerUser(phone, "钱回收", 4)
        val shop = backend.addStore(phone, "一号店")
        val home = AppLauncher.logInToHome(backend, phone)
        val app = RuntimeEnvironment.getApplication()

        // The SDK's registration must reach the server bound to this phone and also be kept
        // locally.
        JCommonService.register(app, "rid-0030")
        waitUntil { backend.pushClient(phone) == "rid-0030" }
        assertEquals("rid-0030", JPushPrefs.registrationId)

        backend.addChannel(phone, "华南渠道")
        // A type 11 message follows the channel added just before it. The home must show the new
        // channel once the message is acknowledged.
        val channelMsg = backend.sendPush(phone, "type" to "11")
        JCommonService.deliverMessage(app, channelMsg, backend.pushExtras(channelMsg))
        waitUntil { home.shows("华南渠道") && backend.isAcked(channelMsg) }

        // Three orders waiting for a deal make the home show 3.
        repeat(3) { backend.addOrder(shop, 0) }
        val orderMsg = backend.sendPush(phone, "type" to "1", "orderNo" to "HS0001")
        JCommonService.deliverMessage(app, orderMsg, backend.pushExtras(orderMsg))
        // the orders waiting for a deal and the unread message badge
        waitUntil { home.shows("3") && home.shows("2") && backend.isAcked(orderMsg) }

        // a custom message without extras is acknowledged too
        val bareMsg = backend.sendPush(phone)
        // Null extras must still be acknowledged.
        JCommonService.deliverMessage(app, bareMsg, null)
        waitUntil { backend.isAcked(bareMsg) }
        backend.shutdown()
    }
}
