package com.qualador.jdx.machineman

import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import me.garririx.barcode_scanner.scanner.ui.BarcodeDefaultScanningFragment
import java.nio.ByteBuffer

/** What a camera would hand the scanner, for the tests that scan: a frame, and the analyser the scanner set. */
object CameraFrames {
    /** A camera frame (YUV_420_888, its Y plane) showing [text] as a QR code in its middle. */
    fun qrFrame(text: String, size: Int = 480): ImageProxy {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val y = ByteArray(size * size) { -1 }
        val offset = (size - 240) / 2
        for (r in 0 until 240) for (c in 0 until 240) if (matrix[c, r]) y[(r + offset) * size + c + offset] = 0
        val plane = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = size
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(y)
        }
        val info = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = 90
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
        return object : ImageProxy {
            override fun close() {}
            override fun getCropRect() = Rect(0, 0, size, size)
            override fun setCropRect(rect: Rect?) {}
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getHeight() = size
            override fun getWidth() = size
            override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(plane, plane, plane)
            override fun getImageInfo() = info
            override fun getImage(): Image? = null
        }
    }

    /** The analyser the scanner set on its camera's image analysis. */
    fun BarcodeDefaultScanningFragment.analyzer(): ImageAnalysis.Analyzer? {
        val analysis = javaClass.getDeclaredField("imageAnalysis\$delegate").apply { isAccessible = true }
            .get(this).let { (it as Lazy<*>).value as ImageAnalysis }
        return ImageAnalysis::class.java.getDeclaredField("mSubscribedAnalyzer")
            .apply { isAccessible = true }.get(analysis) as ImageAnalysis.Analyzer?
    }
}
