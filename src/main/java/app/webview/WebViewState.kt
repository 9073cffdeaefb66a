package app.webview

/**
 * WebView 相关的配置与状态
 */
class WebViewState {

    /**
     * 收到 Uri 时的处理类
     */
    var uriHandler: UriHandler? = null

    /**
     * 注册到 BridgeWebView 的 js 交互处理器
     */
    var bridgeHandlers: List<JsBridgeHandler>? = mutableListOf()

    /**
     * 页面加载完成时的回调
     */
    var pageListener: PageLoadListener? = null

    /**
     * cookie 相关的字符串列表
     */
    var cookies = mutableListOf<String>()

    var appId: String = ""

    var appVersion: String? = null

    var xVersion: String = ""

    var disablePullRefresh: Boolean = false

    /**
     * 用户的 token 与 merchantId 信息
     */
    var userCookieInfo: UserCookieInfo? = null

    /**
     * 更新用户 Cookie 信息，尚不存在时新建
     */
    fun updateUserCookie(token: String, merchantId: String) {
        // Not synchronized, so concurrent callers may each create a separate instance.
        if (userCookieInfo == null) {
            userCookieInfo = UserCookieInfo(token, merchantId)
        } else {
            // 直接更新字段
            userCookieInfo?.token = token
            // Fields are changed in place, so anyone holding the same instance sees the new token
            // and merchantId.
            userCookieInfo?.merchantId = merchantId
        }
    }

    /**
     * Defaults to false until set.
     */
    var enabled: Boolean = false
}
