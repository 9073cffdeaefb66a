/*
 * Exercises both share paths against a WeChat package installed in Robolectric's package manager.
 * installWeChat runs first. requestToWeChat then takes the next started activity aimed at WeChat,
 * stores it in sent and rebuilds the SDK request from its extras. weChatAnswers reuses sent to
 * build WeChat's reply. The test first triggers the H5 bridge's inspection_detail_share handler
 * and taps the WeChat chat option. It then opens a seeded report and shares its picture from the
 * options menu. Because sent is overwritten on every call, weChatAnswers must follow the
 * requestToWeChat call whose request it answers.
 */
package com.qualador.jdx.machineman

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.common.text.WebViewNavigator
import app.jsbridge.WechatResponse
import com.google.gson.Gson
import com.qualador.jdx.machineman.wxapi.WXEntryActivity
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.pjt.basewebview.WebActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.backend.StandinReport
import standin.backend.addReport
import standin.backend.userActions
import java.io.File
import java.net.URLEncoder

/**
 * Sharing a report: an H5 report page's share sends the mini-program card to WeChat and the share action reaches the
 * stand-in; the report screen's share sends the report's picture, and WeChat's answer reaches the app through WXEntryActivity.
 * WeChat is the host app that takes the SDK's request.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReportShareTest {

    /** Installs the WeChat app on the phone, with the OpenSDK version that its manifest declares. */
    private fun installWeChat() {
        val app = RuntimeEnvironment.getApplication()
        val info = ApplicationInfo().apply {
            packageName = "com.tencent.mm"
            metaData = Bundle().apply { putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000) }
        }
        // Installing a PackageInfo that carries this ApplicationInfo lets package-manager lookups
        // for the WeChat package find it, along with its meta-data.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; applicationInfo = info })
    }

    /**
     * Holds the last intent sent to WeChat. requestToWeChat sets it and weChatAnswers reads it, so
     * the two must be called in that order.
     */
    private var sent: Intent? = null

    /** The request that the OpenSDK handed to WeChat, read back as WeChat reads it. */
    private fun requestToWeChat(): SendMessageToWX.Req {
        waitUntil {
            // Each poll consumes one started intent. Intents for other packages are dropped, and
            // the wait ends on the first intent addressed to WeChat.
            sent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.component?.packageName == "com.tencent.mm" }
            sent != null
        }
        // fromBundle fills the request from the same extras WeChat itself receives.
        return SendMessageToWX.Req().apply { fromBundle(sent!!.extras) }
    }

    /** WeChat answers the last request [req] as sent: it opens the app's WXEntryActivity with its response. */
    private fun weChatAnswers(req: SendMessageToWX.Req): WechatResponse? {
        // errCode 0 together with the request's transaction lets the app match this answer to its
        // own request.
        val resp = SendMessageToWX.Resp().apply { errCode = 0; transaction = req.transaction }
        val reply = Intent().setClassName(RuntimeEnvironment.getApplication(), WXEntryActivity::class.java.name)
            .putExtras(Bundle().also { resp.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_wxapi_command_type", req.type)
        // The reply carries the token key and command type, plus the content, package, SDK version
        // and checksum copied from sent. Copying these makes the reply match the request that was
        // sent.
        listOf("_mmessage_content", "_mmessage_appPackage").forEach { reply.putExtra(it, sent!!.getStringExtra(it)) }
        reply.putExtra("_mmessage_sdkVersion", sent!!.getIntExtra("_mmessage_sdkVersion", 0))
        reply.putExtra("_mmessage_checksum", sent!!.getByteArrayExtra("_mmessage_checksum"))
        // The anonymous subscriber records any WechatResponse posted on the default EventBus.
        val received = object { var response: WechatResponse? = null; @Subscribe fun on(r: WechatResponse) { response = r } }
        EventBus.getDefault().register(received)
        AppLauncher.start(reply)
        // Registering before the start and unregistering after it means only a response posted
        // while the reply is handled is kept. If none arrives, null is returned.
        EventBus.getDefault().unregister(received)
        return received.response
    }

    private fun FragmentActivity.clickInDialog(tag: String, id: Int) {
        // The dialog fragment's view exists only after its transaction runs, so the lookup is
        // retried until the target view is shown.
        waitUntil { supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById<View>(id)?.isShown == true }
        supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<View>(id).performClick()
    }

    @Test
    fun reportIsSharedToWeChatAndTheShareIsReported() {
        installWeChat()
        val backend = AppLauncher.backend()
        val phone = "13800138051"
        backend.registerUser(phone, "赵回收", 4)
        AppLauncher.openFundPageFromHome(backend, phone)
        val page = AppLauncher.nextActivity() as WebActivity
        val web = page.getWebView()
        // onPageFinished is called by hand so the page counts as loaded before the bridge URLs are
        // fed in.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        val data = """{"miniUrl":"pages/report/index?reportNo=BG2026101","info":"iPhone 13","dsc":"128G"}"""
        // The handler's data is itself a JSON string, so Gson encodes it a second time inside the
        // queue message.
        val queue = """[{"handlerName":"inspection_detail_share","callbackId":"cb_1","data":${Gson().toJson(data)}}]"""
        // This is the bridge handshake. The queue-message URL comes first, then the return URL
        // carrying the URL-encoded queue with the share call.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/")
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"))
        page.clickInDialog("wechat_share_dialog", com.qualador.jdx.jdx_common.R.id.wechat_share_talk)

        val card = requestToWeChat()
        // The card title joins info and dsc with a space, and the path gains .html before its
        // query.
        assertEquals("iPhone 13 128G", card.message.title)
        assertEquals("pages/report/index.html?reportNo=BG2026101", (card.message.mediaObject as WXMiniProgramObject).path)
        // The share action must reach the backend exactly once.
        waitUntil { backend.userActions(phone) == listOf("share_report") }

        val key = RuntimeEnvironment.getApplication().getString(R.string.report_data_key)
        backend.addReport(key, StandinReport("BG2026101", "iPhone 13 128G", "356789012345601", "F2LX2", 2350,
            mapOf("电池" to true, "屏幕" to true), mapOf("WiFi" to true)))
        WebViewNavigator.openReportDetail(page, "BG2026101")
        val report = AppLauncher.nextActivity() as BaseActivity
        waitUntil { report.shows("iPhone 13 128G") }
        // The options menu is created after the screen is up; performing the action earlier would
        // hit a null menu.
        waitUntil { report.getOptionsMenu() != null }
        report.getOptionsMenu()!!.performIdentifierAction(com.qualador.jdx.phone_check.R.id.action_report_share, 0)
        report.clickInDialog("report_share_bitmap", com.qualador.jdx.phone_check.R.id.share_to_wx)

        val picture = requestToWeChat()
        // share_to_wx must target the chat scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, picture.scene)
        val sent = (picture.message.mediaObject as WXImageObject).imageData
        // The saved file is the picture the screen produced, and its width must equal the width of
        // the image that was sent.
        val saved = BitmapFactory.decodeFile(File(report.cacheDir, "report_share.jpg").path)
        assertEquals(saved.width, BitmapFactory.decodeByteArray(sent, 0, sent.size).width)
        // The response that reaches the app must carry back the request's transaction.
        assertEquals(picture.transaction, weChatAnswers(picture)?.response?.transaction)
        backend.shutdown()
    }
}
