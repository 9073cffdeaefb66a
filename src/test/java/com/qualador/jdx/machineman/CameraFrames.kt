package com.qualador.jdx.machineman

import android.Manifest
import android.app.Activity
import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import android.view.View
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import me.garririx.barcode_scanner.scanner.ui.BarcodeDefaultScanningFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.nio.ByteBuffer
import javax.imageio.ImageIO

/**
 * What a camera would hand the scanner, for the tests that scan: a frame, and the analyser the scanner set; and, for the
 * tests of the guided camera, the report's add-photo tile, pictures, and the shutter.
 */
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

    /**
     * Taps the add-photo tile of the report's photo section, scrolled to as a user scrolls down the report; the camera
     * permission is granted, as the user would.
     */
    fun tapAddPhoto(report: Activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val list = report.view<RecyclerView>(R.id.report_detail_v2_list)
        var tile: View? = null
        waitUntil {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            tile = (list.findViewById<RecyclerView>(R.id.report_detail_v2_pictures_list)?.adapter as BaseQuickAdapter<*, *>?)
                ?.footerLayout?.getChildAt(0)
            tile?.isShown == true
        }
        tile!!.performClick()
    }

    /** Whether the guided camera shows its capture screen. */
    fun capturing(camera: Activity) =
        (camera as FragmentActivity).supportFragmentManager.findFragmentByTag("camera_fragment_capture")?.isVisible == true

    /** Puts [picture] in front of the camera and taps the shutter, a second after the last tap as the shutter wants. */
    fun shoot(camera: Activity, picture: File) {
        System.setProperty(ImageCapture.PICTURE_PROPERTY, picture.path)
        Thread.sleep(1100)
        camera.view<View>(R.id.camera_shot).performClick()
    }

    /** A 64×64 picture with a diagonal line of colour [rgb]. */
    fun picture(rgb: Int): File = File.createTempFile("shot", ".png").also {
        ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 64) setRGB(x, x, rgb) }, "png", it)
    }
}
