package app.webview

import com.qualador.pjt.basewebview.WebActivity
import com.qualador.pjt.basewebview.jsbridge.BridgeWebView

/**
 * Implementations receive both the web view and its activity when registering.
 */
interface JsBridgeHandler {

    /**
     * 向 WebView 注册 js 交互方法
     */
    fun register(webView: BridgeWebView, activity: WebActivity)
}
