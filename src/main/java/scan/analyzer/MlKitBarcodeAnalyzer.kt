/*
 * Runs camera frames through an ML Kit barcode scanner and passes the first decoded value to a
 * text listener. While a frame is being processed, the volatile flag stays true and later frames
 * are skipped. The success and failure listeners clear the flag and close the frame. A new scanner
 * client is created for each frame and closed once its task completes.
 */
package scan.analyzer

import android.util.Log
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import app.ocr.callback.TextListener

class MlKitBarcodeAnalyzer(private val listener: TextListener) : ImageAnalysis.Analyzer {
    @Volatile
    private var scanning = false

    @ExperimentalGetImage
    override fun analyze(proxy: ImageProxy) {
        Log.d("Scanner", "analyze is scanning = $scanning")
        if (!scanning) {
            proxy.image?.let { image ->
                Log.d(
                    "Scanner",
                    "proxy img format = ${image.format}, width = ${image.width}, height = ${image.height}"
                )
                val md = proxy.imageInfo
                // The frame's rotation is passed so that ML Kit reads the image upright. The frame
                // must stay open until the task finishes, because this input wraps the frame's
                // image.
                val mediaImage = InputImage.fromMediaImage(image, md.rotationDegrees)
                Log.d("Scanner", "media img with = ${mediaImage.width}, height = ${mediaImage.height}")
                val client = BarcodeScanning.getClient(
                    BarcodeScannerOptions
                        .Builder().setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS).build()
                )

                scanning = true
                client
                    .process(mediaImage)
                    .addOnSuccessListener { barcodes ->
                        Log.d("Scanner", "scanner process image success! barcodes size = ${barcodes.size}")
                        // Only the first barcode is reported. An empty list or a null raw value
                        // sends nothing, but the frame is still released.
                        barcodes?.firstOrNull()?.rawValue?.let {
                            Log.d("Scanner", "analyze first raw value = $it")
                            listener.onTextReceived(it)
                        }

                        scanning = false
                        proxy.close()
                    }
                    .addOnFailureListener {
                        Log.e("Scanner", "scanner process image failure: $it")
                        scanning = false
                        proxy.close()
                    }
                    .addOnCompleteListener { client.close() }
            } ?: run {
                Log.e("Scanner", "proxy image is null!")
                proxy.close()
            }
        }
    }
}
