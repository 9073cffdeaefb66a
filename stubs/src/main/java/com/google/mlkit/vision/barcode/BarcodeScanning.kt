// Stand-in for ML Kit's barcode scanner (ML Kit cannot run on the JVM): it decodes the frame with ZXing.
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

class BarcodeScanner internal constructor() : java.io.Closeable {
    fun process(image: InputImage): Task<List<Barcode>> {
        val source = TaskCompletionSource<List<Barcode>>()
        try {
            val lum = PlanarYUVLuminanceSource(image.luminance, image.width, image.height, 0, 0, image.width, image.height, false)
            // This stub yields at most one code and ignores the image rotation and the requested
            // formats, whereas ML Kit returns every code found in the frame.
            source.setResult(listOf(Barcode(MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(lum))).text)))
        } catch (e: NotFoundException) {
            source.setResult(emptyList())
        } catch (e: Exception) {
            source.setException(e)
        }
        return source.task
    }

    override fun close() {}
}

object BarcodeScanning {
    @JvmStatic
    fun getClient(options: BarcodeScannerOptions): BarcodeScanner = BarcodeScanner()
}
