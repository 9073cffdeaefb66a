/*
 * Sends camera frames one at a time to IMEI recognition and passes each recognized list to the
 * listener. The frame is converted to a bitmap and the busy flag is set. The success callback and
 * the error callback both clear the flag and close the frame.
 */
package scan.analyzer

import android.annotation.SuppressLint
import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import app.scanner.toBitmap
import app.ocr.callback.ImeiListListener
import app.ocr.ali.recognizeImei

class AliOcrAnalyzer(private val listener: ImeiListListener) : ImageAnalysis.Analyzer {
    /**
     * Set on the analyzer thread and cleared inside recognition callbacks, so it is volatile. It
     * stays true while a recognition is pending.
     */
    @Volatile
    private var scanning = false

    @SuppressLint("UnsafeExperimentalUsageError")
    override fun analyze(proxy: ImageProxy) {
        Log.d("Scanner", "AliOcrAnalyzer: analyze is scanning = $scanning")
        if (!scanning) {
            val bitmap = proxy.image?.toBitmap()
            if (bitmap != null) {
                scanning = true
                recognizeImei(bitmap, { imeiList ->
                    scanning = false
                    proxy.close()

                    Log.d("Scanner", "AliOcrAnalyzer: analyze ocr scanned imeis = $imeiList")
                    listener.onImeisReceived(imeiList)
                }, { code, message ->
                    scanning = false
                    proxy.close()

                    Log.e("Scanner", "AliOcrAnalyzer: analyze ocr scan error code = $code, error msg = $message")
                })
            } else {
                Log.w("Scanner", "AliOcrAnalyzer: bitmap is null!")
                proxy.close()
            }
        }
    }
}
