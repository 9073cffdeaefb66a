// Stand-in endpoint of the IMEI photo recognition: the barcodes in the uploaded picture are read with ZXing.
package standin.backend

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.MultiFormatReader
import com.google.zxing.multi.GenericMultipleBarcodeReader
import okhttp3.MultipartReader
import okio.Buffer
import javax.imageio.ImageIO

/** The IMEI/SN recognition: the barcodes printed in the uploaded picture are read; 15 digits are an IMEI, anything else the SN. */
internal fun Backend.ocrEndpoints() {
    authed("POST", "jdx-qa-service/app/inspection/report/scan/imei/v3") { req, _ ->
        val boundary = req.headers["Content-Type"]?.substringAfter("boundary=", "")?.trim('"')
            ?.takeIf { it.isNotEmpty() } ?: throw Fail(Backend.BAD_PARAM, "参数错误")
        var image: ByteArray? = null
        MultipartReader(Buffer().write(req.raw), boundary).use { reader ->
            while (image == null) {
                val part = reader.nextPart() ?: break
                if (part.headers["Content-Disposition"].orEmpty().contains("name=\"file\"")) image = part.body.readByteArray()
            }
        }
        val picture = image?.let { ImageIO.read(it.inputStream()) } ?: throw Fail(Backend.BAD_PARAM, "参数错误")
        val pixels = picture.getRGB(0, 0, picture.width, picture.height, null, 0, picture.width)
        val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(picture.width, picture.height, pixels)))
        val texts = try {
            GenericMultipleBarcodeReader(MultiFormatReader())
                .decodeMultiple(bitmap, mapOf(DecodeHintType.TRY_HARDER to true)).map { it.text }.distinct()
        } catch (e: NotFoundException) {
            throw Fail(Backend.BAD_PARAM, "未识别到IMEI/SN")
        }
        val (imeis, others) = texts.partition { it.length == 15 && it.all(Char::isDigit) }
        ok(mapOf("imeis" to imeis, "sn" to others.firstOrNull()))
    }
}
