package app.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.common.toPngBytes
import com.qualador.jdx.frame_core.base.BaseApplication
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File

/**
 * Shares image files to WeChat through the OpenSDK.
 */
object ShareUtils {

    private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

    private const val THUMB_SIZE = 150

    /**
     * Sharing is offered only when WeChat is installed.
     */
    fun isShareEnabled(): Boolean =
        WXAPIFactory.createWXAPI(BaseApplication.context, WECHAT_APP_ID, false).isWXAppInstalled

    /**
     * scene is the WeChat target: 0 a chat (WXSceneSession), 1 moments (WXSceneTimeline).
     * Returns false when the file is not an image or the request was not sent.
     */
    fun shareFile(context: Context, title: String, scene: Int, file: File): Boolean {
        // Null when the file cannot be decoded, so non-images return false before any WeChat call.
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return false
        val api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, false)
        api.registerApp(WECHAT_APP_ID)
        val msg = WXMediaMessage(WXImageObject(bitmap))
        msg.title = title
        // E.g. a 3000x1500 image scales by 0.05 to a 150x75 thumbnail.
        val scale = THUMB_SIZE.toFloat() / maxOf(bitmap.width, bitmap.height)
        // maxOf(1, …) keeps a very thin image from scaling to zero width or height, which
        // createScaledBitmap rejects.
        val thumb = Bitmap.createScaledBitmap(
            bitmap,
            maxOf(1, (bitmap.width * scale).toInt()),
            maxOf(1, (bitmap.height * scale).toInt()),
            true
        )
        msg.thumbData = toPngBytes(thumb, true)
        bitmap.recycle()
        val req = SendMessageToWX.Req()
        // The time suffix makes each request's transaction distinct.
        req.transaction = "image" + System.currentTimeMillis()
        req.message = msg
        req.scene = scene
        return api.sendReq(req)
    }
}
