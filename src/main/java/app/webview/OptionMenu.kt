package app.webview

import android.webkit.WebView

/**
 * WebView 的菜单项
 */
data class OptionMenu(
    val text: String, // 显示的文本
    val which: Int,
    val icon: String, // 显示的图标
    val function: String?, // js 对应的回调字段
    val callback: (WebView, OptionMenu) -> Unit, // 点击时的回调
    val isAlwaysShow: Boolean = false // 是否总是显示
)
