package app.jsbridge

import app.webview.callback.BridgeCallback
import com.qualador.pjt.basewebview.WebActivity
import com.qualador.pjt.basewebview.jsbridge.BridgeWebView

/**
 * 以 handlerName 注册到 BridgeWebView 的 js 方法，由 JsBridgeRegisters.addRegister 包装注册
 */
abstract class BridgeHandler(val handlerName: String) {

    /**
     * 页面调用 handlerName 时执行
     */
    abstract fun handle(webView: BridgeWebView, activity: WebActivity, data: String?, callback: BridgeCallback)
}
