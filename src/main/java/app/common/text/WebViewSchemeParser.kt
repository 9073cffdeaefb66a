/*
 * Hands any Uri from the WebView to the system as an ACTION_VIEW intent. If no installed activity
 * handles it, startActivity throws ActivityNotFoundException.
 */
package app.common.text

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.webview.UriHandler

/**
 * WebView 收到的 Uri（如 jdxapp://）交给系统按 scheme 打开对应页面
 */
class WebViewSchemeParser : UriHandler {

    override fun handle(activity: AppCompatActivity, uri: Uri) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
