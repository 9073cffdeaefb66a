package app.webview

/**
 * 用户对应的 Cookie 信息
 */
data class UserCookieInfo(
    var token: String, var merchantId: String
)
