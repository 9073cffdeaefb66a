/*
 * Connects a web page running inside a WebActivity to native screens, events and data through
 * named bridge handlers. Each JsBridgeHandler's register binds a handler name on a BridgeWebView
 * to a JsCallback, and getRegisters supplies the full list of handlers. A callback either answers
 * at once through its BridgeCallback, or parks it in functionMap under its handler name so native
 * code can answer later through callHandler. Some callbacks post an EventBus event, while others
 * open a screen through ARouter or through an Intent.
 */
package app.jsbridge

import android.content.Intent
import android.net.Uri
import android.util.Log
import app.common.DataHolder
import app.common.startScanner
import app.common.text.SkuSelectRouter
import app.common.text.UdeskHelper
import app.common.text.showToast
import app.data.user.UserTokenStore
import app.event.AbnormalDisposeSuccessEvent
import app.event.CancelReturnEvent
import app.event.DeliveryCancelledEvent
import app.event.DeliveryConfirmedEvent
import app.event.OrderRecheckConfirmedEvent
import app.event.OrderReturnConfirmedEvent
import app.event.OrderSaleConfirmedEvent
import app.sensors.tracking.SensorsTracker
import app.ui.helper.screenHeight
import app.ui.helper.getStatusBarHeight
import app.webview.JsBridgeHandler
import app.webview.callback.BridgeCallback
import app.webview.callback.JsCallback
import com.qualador.jdx.jdx_common.req.InspectionReportConfirmReqBody
import com.qualador.jdx.jdx_common.resp.GoReinspectMethod
import com.qualador.jdx.jdx_common.resp.InStockBackMethod
import com.qualador.jdx.jdx_common.ui.WechatShareDialog
import com.qualador.pjt.basewebview.WebActivity
import com.qualador.pjt.basewebview.jsbridge.BridgeWebView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import app.scanner.ScannerType

/**
 * Js方法注册器
 */
object JsBridgeRegisters {

    /**
     * Log tag shared by every callback in this object.
     */
    private const val TAG = "JdxJsBridgeRegisters"

    /**
     * Handlers added through addRegister, already wrapped. getRegisters places them ahead of the
     * default set, and they stay for the life of the process.
     */
    private val extraRegisters = arrayListOf<JsBridgeHandler>()

    /**
     * Pending web callbacks keyed by handler name, with one slot per name. Storing a second
     * callback under the same name replaces the first, and the first is then never answered.
     * Because this map lives in an object, it is shared by every web view.
     */
    private val functionMap = hashMapOf<String, BridgeCallback>()

    /**
     * 调用web端方法
     */
    fun callHandler(handlerName: String, data: String, clearFunction: Boolean = true) {
        // Nothing happens if no callback is stored under this name, for example when the callback
        // was already answered and removed.
        functionMap[handlerName]?.respond(data)
        // Removing the entry by default makes each stored callback answer only once. Pass false to
        // keep it for further responses.
        if (clearFunction) functionMap.remove(handlerName)
    }

    /**
     * Builds fresh handler instances on every call, so register binds callbacks to the web view
     * and activity passed in at that moment.
     */
    private fun createDefaultRegisters() = listOf(
        JdxAppHandler(),
        ReturnAddressEditHandler(),
        OrderSaleConfirmedHandler(),
        OrderReturnConfirmedHandler(),
        CancelReturnHandler(),
        OrderRecheckConfirmedHandler(),
        DeliveryCancelledHandler(),
        DeliveryConfirmedHandler(),
        AbnormalDisposeSuccessHandler(),
        QrCodeScanHandler(),
        EnWarehouseHandler(),
        GoSellHandler(),
        WebCloseHandler(),
        LoginTokenHandler(),
        CustomerServiceHandler(),
        OpenExternalBrowserHandler(),
        FundBalanceChangeHandler(),
        OpenPayPageHandler(),
        MobileStatusHeightHandler(),
        GoDeliveryHandler(),
        InspectionDetailShareHandler(),
        GoReinspectHandler(),
        SensorsTrackHandler()
    )

    /**
     * Registers from addRegister come first, followed by the defaults. A new list is built on each
     * call.
     */
    fun getRegisters(): List<JsBridgeHandler> {
        return extraRegisters + createDefaultRegisters()
    }

    /**
     * Wraps the handler so it fits the JsBridgeHandler list that getRegisters returns.
     */
    fun addRegister(handler: BridgeHandler) {
        extraRegisters.add(WrappedBridgeHandler(handler))
    }

    /**
     * Adapts a BridgeHandler by registering its handlerName and forwarding the web view, activity,
     * data and callback to handle on each call from the page.
     */
    private class WrappedBridgeHandler(private val handler: BridgeHandler) : JsBridgeHandler {
        override fun register(webView: BridgeWebView, activity: WebActivity) {
            // The lambda captures this webView and activity, so each registration is tied to the
            // page it was made for.
            webView.registerHandler(handler.handlerName) { data, callback ->
                handler.handle(webView, activity, data, callback)
            }
        }
    }

    /**
     * js端发起地址跳转
     */
    class JdxAppHandler : JsBridgeHandler {

        /**
         * Under the name jdxapp, turns whatever the page sends into an app deep link.
         */
        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("jdxapp", DeepLinkCallback(activity))
        }

        /**
         * Never responds to the page. Its only effect is starting an activity.
         */
        class DeepLinkCallback(private val activity: WebActivity) : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                Log.d(TAG, "deep link from web, data = $data")
                val adjustData = when {
                    data.startsWith("jdxapp") -> data
                    // Uri.encode escapes the address so that its own query characters cannot break
                    // up the outer URI.
                    data.startsWith("http") || data.startsWith("www") -> "jdxapp://webview?newweb=true&link=${Uri.encode(data)}"
                    else -> "jdxapp://$data"
                }
                val uri = Uri.parse(adjustData)
                // The intent carries no explicit target, so Android resolves it through whichever
                // activity handles the jdxapp scheme.
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }

    /**
     * 扫一扫
     */
    class QrCodeScanHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("qrCodeScanSimple", QrCodeScanCallback(activity))
        }

        class QrCodeScanCallback(private val activity: WebActivity) : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                // The callback is stored before the scanner opens, so QrCodeResultCallback can
                // find it once a result arrives.
                functionMap["qrCodeScanSimple"] = function
                startScanner(
                    activity,
                    ScannerType.SCANNER_TYPE_BARCODE,
                    onScanned = QrCodeResultCallback,
                    onCaptured = null
                )
            }
        }

        /**
         * A singleton result listener. It holds no reference to the activity and reaches the page
         * only through functionMap.
         */
        object QrCodeResultCallback : (String) -> Unit {
            override fun invoke(result: String) {
                Log.d(TAG, "qr code scan result = $result")
                // Sends the raw scan text to the page and, with the default clearFunction, drops
                // the stored callback.
                callHandler("qrCodeScanSimple", result)
            }
        }
    }

    /**
     * 回收入库
     */
    class EnWarehouseHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("enWarehouse", EnWarehouseCallback)
        }

        object EnWarehouseCallback : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                try {
                    Log.d(TAG, "enWarehouse data = $data")
                    // Gson maps the JSON fields onto InStockBackMethod. Malformed JSON throws,
                    // which the catch below only logs, and the page receives no response either
                    // way.
                    val inStockBackData: InStockBackMethod = Gson().fromJson(data, InStockBackMethod::class.java)
                    ARouter.getInstance().build("/phone_stock/recycle_in_stock_activity")
                        .withParcelable("in_stock_data", inStockBackData)
                        .navigation()
                } catch (e: Exception) {
                    Log.e(TAG, "enWarehouse exception -> $e")
                }
            }
        }
    }

    /**
     * 立即出售
     */
    class GoSellHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("goSell", GoSellCallback)
        }

        object GoSellCallback : JsCallback {
            override fun call(data: String?, function: BridgeCallback) {
                // A null or blank payload is ignored without navigation.
                if (!data.isNullOrBlank()) {
                    Log.d(TAG, "goSell data = $data")
                    // A missing inventoryNo field is passed on as an empty string, because
                    // optString returns an empty string for absent keys.
                    ARouter.getInstance().build("/phone_stock/sale_now_activity")
                        .withString("args_key_inventory_NO", JSONObject(data).optString("inventoryNo"))
                        .navigation()
                }
            }
        }
    }

    /**
     * 关闭webview容器
     */
    class WebCloseHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("webClose", WebCloseCallback(activity))
        }

        class WebCloseCallback(private val activity: WebActivity) : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                // Closes the hosting activity and, with it, this web page. The payload is ignored.
                activity.finish()
            }
        }
    }

    class LoginTokenHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("loginToken", LoginTokenCallback)
        }

        object LoginTokenCallback : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                // Answers at once with the stored user token. Nothing goes into functionMap.
                function.respond(UserTokenStore.getToken())
            }
        }
    }

    /**
     * 打开客服窗口
     */
    class CustomerServiceHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("customerService", CustomerServiceCallback(activity))
        }

        class CustomerServiceCallback(private val activity: WebActivity) : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                // Stored so native code can answer later by calling callHandler with the name
                // customerService.
                functionMap["customerService"] = function
                UdeskHelper.startUdeskBase(activity)
            }
        }
    }

    /**
     * 调起系统浏览器
     */
    class OpenExternalBrowserHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("openExternalBrowser", OpenExternalBrowserCallback(activity))
        }

        class OpenExternalBrowserCallback(private val activity: WebActivity) : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                activity.startActivity(Intent(Intent.ACTION_VIEW).apply {
                    this.data = Uri.parse(data)
                })
            }
        }
    }

    /**
     * 保证金金额变化
     */
    class FundBalanceChangeHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("fundBalanceChange", FundBalanceChangeCallback)
        }

        object FundBalanceChangeCallback : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
            }
        }
    }

    /**
     * 打开pay页面
     */
    class OpenPayPageHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("openPayPage", OpenPayPageCallback(activity))
        }

        class OpenPayPageCallback(private val activity: WebActivity) : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                try {
                    //校验微信是否正确安装
                    val api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false)
                    // Without the app installed, the page gets a toast and no response, and the
                    // payload is never parsed.
                    if (api == null || !api.isWXAppInstalled) {
                        showToast("您尚未安装微信客服端")
                        return
                    }

                    // Invalid JSON throws here and falls through to the parsing-error toast.
                    // Missing url or callbackUrl fields become empty strings instead of failing.
                    val json = JSONObject(data)
                    val url = json.optString("url")
                    val callbackUrl = json.optString("callbackUrl")
                    // Referer header that loadPayUrl sends along with the request for the payment
                    // URL.
                    val headers = HashMap<String, String>().apply {
                        put("Referer", "https://www.merchant.example")
                    }
                    //拼接reuest请求携带头
                    activity.loadPayUrl(url, headers, callbackUrl)
                } catch (e: Exception) {
                    showToast("数据解析错误")
                }
            }
        }
    }

    /**
     * app状态栏高度
     */
    class MobileStatusHeightHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("mobileStatusHeight", MobileStatusHeightCallback(activity))
        }

        class MobileStatusHeightCallback(private val activity: WebActivity) : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                // Converts the status bar height from pixels to units of a 750-wide design scale
                // measured against screen height. A 75 px bar on a 1500 px screen gives 75 / (1500
                // / 750) = 37.5.
                val relativeHeight = getStatusBarHeight(activity) / (screenHeight / 750f)
                Log.d(TAG, "mobileStatusHeight -> height = $relativeHeight")
                // The float is sent as text, so the page receives a value such as "37.5".
                function.respond("$relativeHeight")
            }
        }
    }

    /**
     * 拉起修改寄件地址页面
     */
    class ReturnAddressEditHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("returnAddressEdit", ReturnAddressEditCallback)
        }

        object ReturnAddressEditCallback : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                // Kept so the address screen, opened with is_from_web set, can send the edited
                // address back through callHandler("returnAddressEdit", ...).
                functionMap["returnAddressEdit"] = function
                ARouter.getInstance().build("/jdx_app/return_address_activity").withBoolean("is_from_web", true).navigation()
            }
        }
    }

    /**
     * 获取发货参数
     */
    class GoDeliveryHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("goDelivery", GoDeliveryCallback)
        }

        object GoDeliveryCallback : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                // Serializes whatever native code left in DataHolder under goDeliveryParams. If
                // nothing is there, Gson produces the text "null".
                function.respond(Gson().toJson(DataHolder.INSTANCE.getData("goDeliveryParams")))
                // Clearing the entry makes the parameters one-shot, so a second call from the page
                // finds none.
                DataHolder.INSTANCE.destroyData("goDeliveryParams")
            }
        }
    }

    /**
     * 质检报告分享功能
     */
    class InspectionDetailShareHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("inspection_detail_share", InspectionDetailShareCallback(webView, activity))
        }

        class InspectionDetailShareCallback(private val webView: BridgeWebView, private val activity: WebActivity) : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                try {
                    Log.d(TAG, "inspection_detail_share data = $data")
                    // The payload must be a JSON object. miniUrl, info and dsc are required: a
                    // missing one makes get return null, and the asString call then throws into
                    // the catch, so no dialog appears.
                    val jsonObject: JsonObject = JsonParser.parseString(data).asJsonObject;
                    val miniUrl: String = jsonObject.get("miniUrl").asString
                    val info: String = jsonObject.get("info").asString
                    val dsc: String = jsonObject.get("dsc").asString
                    // The share title joins the two fields with a space, so info "A" and dsc "B"
                    // give "A B".
                    val title: String = info + " " + dsc
                    // Tracking is optional and runs only when both names are present. Having just
                    // one of them skips tracking but still shows the dialog.
                    if (jsonObject.has("sensors_screen_name") && jsonObject.has("sensors_click_name")) {
                        val sensorsScreenName: String = jsonObject.get("sensors_screen_name").asString
                        val sensorsClickName: String = jsonObject.get("sensors_click_name").asString
                        SensorsTracker.trackClick(webView, sensorsScreenName, clickName = sensorsClickName)
                    }
                    // The last argument, share_report, is passed to the dialog along with the mini
                    // program URL and the title.
                    val dialog = WechatShareDialog.newInstance(miniUrl, title, "share_report")
                    dialog.setBeneathTitle(true)
                    // The dialog is attached to the activity's fragment manager under a fixed tag.
                    dialog.show(activity.supportFragmentManager, "wechat_share_dialog")
                } catch (e: Exception) {
                    Log.e(TAG, "inspection_detail_share exception -> $e")
                }
            }
        }
    }

    /**
     * 质检页面调用重新质检
     */
    class GoReinspectHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("goReinspect", GoReinspectCallback(activity))
        }

        class GoReinspectCallback(private val activity: WebActivity) : JsCallback {

            override fun call(data: String, function: BridgeCallback) {
                try {
                    Log.d(TAG, "goReinspect = $data")
                    // Parsed with Gson, so fields missing from the JSON stay null, and the
                    // defaults below fill them in.
                    val reinspectData: GoReinspectMethod = Gson().fromJson(data, GoReinspectMethod::class.java)

                    // An empty imei list is passed as null instead of an empty list. A missing
                    // productId becomes -1 and a missing productName an empty string, and the step
                    // list always starts empty.
                    SkuSelectRouter.instance.navigateToSkuSelect(
                        baseImeiList = reinspectData.imei?.takeIf { it.isNotEmpty() }?.let { ArrayList(it) },
                        baseSn = reinspectData.sn,
                        inspectionReportConfirmReqBody = InspectionReportConfirmReqBody(
                            productId = reinspectData.productId ?: -1,
                            productName = reinspectData.productName ?: "",
                            stepPpvIds = ArrayList()
                        ),
                        functionList = reinspectData.functionList,
                        selectType = SelectTypeInspection.SELECT_TYPE_REINSPECT
                    )
                    // Reached only if navigation returns without throwing. Any exception above
                    // leaves this page open and is just logged.
                    activity.finish()
                } catch (e: Exception) {
                    Log.e(TAG, "goReinspect exception -> $e")
                }
            }
        }
    }

    /**
     * web页面点击操作埋点上报
     */
    class SensorsTrackHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("sensors_track", SensorsTrackCallback(webView))
        }

        class SensorsTrackCallback(private val webView: BridgeWebView) : JsCallback {

            override fun call(data: String, function: BridgeCallback) {
                try {
                    Log.d(TAG, "sensors_track data = $data")
                    // Accepts only a JSON object. A non-object or malformed payload is logged and
                    // dropped.
                    val jsonObject: JsonObject = JsonParser.parseString(data).asJsonObject
                    // Both names are required. If either one is missing, nothing is tracked and no
                    // error is logged.
                    if (jsonObject.has("sensors_screen_name") && jsonObject.has("sensors_click_name")) {
                        val sensorsScreenName: String = jsonObject.get("sensors_screen_name").asString
                        val sensorsClickName: String = jsonObject.get("sensors_click_name").asString
                        // The click is attributed to this web view under the screen name taken
                        // from the page.
                        SensorsTracker.trackClick(webView, sensorsScreenName, clickName = sensorsClickName)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "sensors_track exception -> $e")
                }
            }
        }
    }

    /**
     * 订单确认出售
     */
    class OrderSaleConfirmedHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("orderSaleConfirmed", OrderSaleConfirmedCallback)
        }

        object OrderSaleConfirmedCallback : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                // Broadcasts an event with no payload. The page's data is ignored, and the page
                // gets no response.
                EventBus.getDefault().post(OrderSaleConfirmedEvent())
            }
        }
    }

    /**
     * 订单确认回寄
     */
    class OrderReturnConfirmedHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("orderReturnConfirmed", OrderReturnConfirmedCallback)
        }

        object OrderReturnConfirmedCallback : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                // Same pattern as the other confirmation handlers: a payload-free event goes to
                // every subscriber, and nothing is sent back.
                EventBus.getDefault().post(OrderReturnConfirmedEvent())
            }
        }
    }

    /**
     * 订单取消回寄
     */
    class CancelReturnHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("cancelReturn", CancelReturnCallback)
        }

        object CancelReturnCallback : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                // Posts a cancel-return event. Subscribers get only the event type, not the page's
                // data.
                EventBus.getDefault().post(CancelReturnEvent())
            }
        }
    }

    /**
     * 订单确认复检
     */
    class OrderRecheckConfirmedHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("orderRecheckConfirmed", OrderRecheckConfirmedCallback)
        }

        object OrderRecheckConfirmedCallback : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                // Posts a recheck-confirmed event without any of the data from the page.
                EventBus.getDefault().post(OrderRecheckConfirmedEvent())
            }
        }
    }

    /**
     * 订单取消发货
     */
    class DeliveryCancelledHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("deliveryCancelled", DeliveryCancelledCallback)
        }

        object DeliveryCancelledCallback : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                // Posts a delivery-cancelled event. Nothing is returned to the page.
                EventBus.getDefault().post(DeliveryCancelledEvent())
            }
        }
    }

    /**
     * 订单确认发货
     */
    class DeliveryConfirmedHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("deliveryConfirmed", DeliveryConfirmedCallback)
        }

        object DeliveryConfirmedCallback : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                // Posts a delivery-confirmed event, and the page's payload is not used.
                EventBus.getDefault().post(DeliveryConfirmedEvent())
            }
        }
    }

    /**
     * 异常数据处理成功
     */
    class AbnormalDisposeSuccessHandler : JsBridgeHandler {

        override fun register(webView: BridgeWebView, activity: WebActivity) {
            webView.registerHandler("abnormalDisposeSuccess", AbnormalDisposeSuccessCallback)
        }

        object AbnormalDisposeSuccessCallback : JsCallback {
            override fun call(data: String, function: BridgeCallback) {
                // Posts the abnormal-dispose success event, ignoring the payload and sending no
                // response.
                EventBus.getDefault().post(AbnormalDisposeSuccessEvent())
            }
        }
    }

}
