/*
 * Camera permission requests for activities and fragments, a List-to-ArrayList copy, and
 * conversion of a camera Image into a Bitmap. Each permission helper returns at once with whether
 * the camera is already granted; when it is not, the caller must wait for the permission result
 * with the same request code before opening the camera. The Image conversion goes through NV21 and
 * a JPEG round trip.
 */
package app.scanner

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import androidx.fragment.app.Fragment
import me.garririx.barcode_scanner.R
import pub.devrel.easypermissions.EasyPermissions
import java.io.ByteArrayOutputStream

/**
 * Returns true if the camera permission is already held; otherwise starts the request with the
 * rationale text and returns false.
 */
internal fun Activity.requestCameraPermission(requestCode : Int) : Boolean {
    if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
        EasyPermissions.requestPermissions(
            this, getString(R.string.scanner_camera_perm_rationale), requestCode,
            Manifest.permission.CAMERA
        )
        return false
    }
    return true
}

/**
 * Same as the Activity version, but the permission result is delivered to this fragment.
 */
internal fun Fragment.requestCameraPermission(requestCode : Int) : Boolean {
    if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.CAMERA)) {
        EasyPermissions.requestPermissions(
            this, getString(R.string.scanner_camera_perm_rationale), requestCode,
            Manifest.permission.CAMERA
        )
        return false
    }
    return true
}

internal fun <T> List<T>.toArrayList() : ArrayList<T> {
    // The ArrayList constructor copies the elements into a new list, so later changes to one list
    // do not affect the other.
    return ArrayList<T>(this)
}

/**
 * Builds NV21 from the Y plane followed by plane 2, which is read as interleaved VU, each with its
 * row stride.
 */
internal fun Image.toBitmap() : Bitmap {
    val yBuffer = planes[0].buffer  // Y
    val vuBuffer = planes[2].buffer // VU

    val ySize = yBuffer.remaining()
    val vuSize = vuBuffer.remaining()

    val yStride = planes[0].rowStride
    val vuStride = planes[2].rowStride
    // Sized for full strided rows: height rows of Y plus half as many rows of VU; at 640x480 with
    // stride 640, that is 307200 + 153600 = 460800 bytes.
    val nv21 = ByteArray(yStride * height + vuStride * height / 2)

    yBuffer.get(nv21, 0, ySize)
    // VU bytes start right after the strided Y area, which is where NV21 expects the chroma block.
    vuBuffer.get(nv21, yStride * height, vuSize)

    val yuvImage = YuvImage(nv21, ImageFormat.NV21, width, height, intArrayOf(yStride, vuStride))
    val out = ByteArrayOutputStream()
    // Compresses the whole frame to JPEG at quality 50 and decodes it back, so the returned bitmap
    // carries JPEG compression loss.
    yuvImage.compressToJpeg(
        Rect(
            0,
            0,
            yuvImage.width,
            yuvImage.height
        ), 50, out
    )
    val imageBytes = out.toByteArray()
    return BitmapFactory.decodeByteArray(
        imageBytes,
        0,
        imageBytes.size
    )
}
