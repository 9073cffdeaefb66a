/*
 * Answers the webviewClose bridge call by finishing the hosting WebActivity.
 */
package app.jsbridge

import app.webview.callback.BridgeCallback
import com.qualador.pjt.basewebview.WebActivity
import com.qualador.pjt.basewebview.jsbridge.BridgeWebView

/**
 * 关闭当前WebActivity
 */
class WebViewCloseHandler : BridgeHandler("webviewClose") {
    override fun handle(
        webView: BridgeWebView,
        activity: WebActivity,
        data: String?,
        callback: BridgeCallback
    ) {
        // Data and callback go unused here, so the calling page gets no reply.
        activity.finish()
    }
}
