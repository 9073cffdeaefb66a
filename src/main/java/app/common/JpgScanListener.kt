/*
 * A single shared listener handed to media scans of saved JPEG files; its completion callback does
 * nothing.
 */
package app.common

import android.media.MediaScannerConnection
import android.net.Uri

class JpgScanListener private constructor() : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
    }

    companion object {
        val instance: JpgScanListener = JpgScanListener()
    }
}
