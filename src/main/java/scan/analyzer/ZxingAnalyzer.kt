/*
 * Decodes barcodes from camera frames with ZXing and passes the text to a listener. For a
 * three-plane YUV frame, analyze copies the luminance plane into a packed array, rotates it
 * upright with rotateImage, crops a centered square and decodes it. An atomic flag marks a decode
 * in progress, and frames that arrive meanwhile are closed and dropped. The finally block resets
 * the reader, closes the frame and clears the flag.
 */
package scan.analyzer

import android.graphics.ImageFormat
import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import app.scanner.BarCodeType
import app.ocr.callback.TextListener
import me.garririx.barcode_scanner.scanner.model.RotatedImage
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class ZxingAnalyzer(
    private val listener: TextListener,
    private val barCodeType: BarCodeType = BarCodeType.BARCODE_TYPE_DEFAULT
) : ImageAnalysis.Analyzer {

    /**
     * Built on first use. The QR type limits decoding to QR codes and the BAR type limits it to
     * Code 128. The default type sets no format list, so the reader tries every format it
     * supports.
     */
    private val reader: MultiFormatReader by lazy {
        MultiFormatReader().apply {
            val hints: MutableMap<DecodeHintType, Any?> = HashMap()
            hints[DecodeHintType.TRY_HARDER] = false

            if (barCodeType == BarCodeType.BARCODE_TYPE_QR) {
                hints[DecodeHintType.POSSIBLE_FORMATS] = ArrayList<BarcodeFormat>().apply {
                    add(BarcodeFormat.QR_CODE)
                }
            }

            if (barCodeType == BarCodeType.BARCODE_TYPE_BAR) {
                hints[DecodeHintType.POSSIBLE_FORMATS] = ArrayList<BarcodeFormat>().apply {
                    add(BarcodeFormat.CODE_128)
                }
            }
            setHints(hints)
        }
    }

    private val scanning = AtomicBoolean(false)

    override fun analyze(image: ImageProxy) {

        if (scanning.get()) {
            Log.w("Scanner", "analyze -> is scanning now!")
            image.close()
            return
        }
        scanning.set(true)

        val format = image.format
        Log.d("Scanner", "analyze -> image format = $format, image width = ${image.getWidth()}, height = ${image.getHeight()}")
        if ((format == ImageFormat.YUV_420_888
                    || format == ImageFormat.YUV_422_888
                    || format == ImageFormat.YUV_444_888)
            && image.planes.size == 3
        ) {
            try {
                val yBuffer = image.planes[0].getBuffer()
                val rowStride = image.planes[0].rowStride
                // Copies only the first width bytes of each row, dropping row padding. With width
                // 640 and rowStride 704, row 1 starts at buffer offset 704 and lands at array
                // offset 640.
                val imageToRotate = ByteArray(image.getWidth() * image.getHeight())
                for (row in 0 until image.getHeight()) {
                    yBuffer.position(row * rowStride)
                    yBuffer.get(imageToRotate, row * image.getWidth(), image.getWidth())
                }

                val rotatedImage = RotatedImage(
                    imageToRotate,
                    image.getWidth(),
                    image.getHeight()
                )
                Log.d("Scanner", "analyze -> rotated img width = ${rotatedImage.width}, height = ${rotatedImage.height}")
                val rotation: Int = image.imageInfo.rotationDegrees
                Log.d("Scanner", "analyze -> image rotation degrees = $rotation")
                // Rotation replaces the array and may swap width and height, so the crop below
                // reads the size from the rotated image.
                rotateImage(rotatedImage, rotation)
                Log.d("Scanner", "analyze -> rotated img bytes = ${Arrays.toString(rotatedImage.byteArray)}")

                // Decode only a centered square whose side is 75% of the shorter image side
                val width = rotatedImage.width
                val height = rotatedImage.height
                val size = width.coerceAtMost(height)
                // Example: a 640x480 frame rotated 90 degrees becomes 480x640, so size is 480,
                // rect 360, left 60 and top 140. The square fits inside the image because rect is
                // at most the shorter side.
                val rect: Int = size * 75 / 100
                val left: Int = width / 2 - rect / 2
                val top: Int = height / 2 - rect / 2

                val source = PlanarYUVLuminanceSource(
                    rotatedImage.byteArray,
                    width, height, left, top, rect, rect, false
                )

                val bitmap0 = BinaryBitmap(HybridBinarizer(source))
                // decodeWithState keeps the hints set when the reader was built. A frame with no
                // readable code throws, and the catch logs it without calling the listener.
                val result: Result = reader.decodeWithState(bitmap0)
                val rawResult = result.text
                Log.d("Scanner", "analyze -> zxing decode raw result = $rawResult")
                listener.onTextReceived(rawResult)
            } catch (e: Exception) {
                Log.e("Scanner", "analyze -> decode barcode error: $e")
            } finally {
                // Runs after both success and failure, so the next frame gets a reset reader and
                // the flag is cleared for every frame that reaches the try block.
                reader.reset()
                image.close()
                scanning.set(false)
            }
        }
    }

    // Rotates the luminance bytes clockwise by a multiple of 90 degrees and swaps the size when needed
    private fun rotateImage(imageToRotate: RotatedImage, rotationDegrees: Int) {
        if (rotationDegrees == 0) return
        if (rotationDegrees % 90 != 0) return

        val width = imageToRotate.width
        val height = imageToRotate.height
        val rotatedData = ByteArray(imageToRotate.byteArray.size)
        for (y in 0 until height) {
            for (x in 0 until width) {
                when (rotationDegrees) {
                    // Example with width 3 and height 2 at 90 degrees: pixel x=0, y=0 moves to
                    // index 1, which is the end of the first row of the 2-wide result.
                    90 -> rotatedData[x * height + height - y - 1] =
                        imageToRotate.byteArray[x + y * width]
                    180 -> rotatedData[width * (height - y - 1) + width - x - 1] =
                        imageToRotate.byteArray[x + y * width]
                    270 -> rotatedData[y + x * height] =
                        imageToRotate.byteArray[y * width + width - x - 1]
                }
            }
        }

        imageToRotate.byteArray = rotatedData
        // Quarter turns swap the dimensions, while a half turn keeps them.
        if (rotationDegrees != 180) {
            imageToRotate.width = height
            imageToRotate.height = width
        }
    }
}
