/*
 * Contract for acting on a received Uri within a given activity.
 */
package app.webview

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity

interface UriHandler {

    /**
     * 收到 Uri 时执行对应的处理
     */
    fun handle(activity: AppCompatActivity, uri: Uri)
}
