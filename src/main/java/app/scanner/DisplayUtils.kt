/*
 * Stateless helpers used around the scanner: a Play Services availability check, pixel conversions
 * based on system display metrics, screen and bar size lookups, bitmap cropping, and saving or
 * loading bitmaps from files. Nothing here holds state between calls. loadRotatedBitmap relies on
 * getImageRotation to read the EXIF orientation before decoding, and saveBitmap picks its encoder
 * from the file name's extension.
 */
package app.scanner

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Log
import android.util.TypedValue
import androidx.exifinterface.media.ExifInterface
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

private const val TAG = "DisplayUtils"

/**
 * Returns true only when the result code is SUCCESS and Play Services flags it as neither
 * user-resolvable nor possibly updating.
 */
internal fun isPlayServicesAvailable(context: Context): Boolean {
    val googleApiAvailability = GoogleApiAvailability.getInstance()
    val code = googleApiAvailability.isGooglePlayServicesAvailable(context)
    Log.d(TAG, "google play service connection result = $code")
    return code == ConnectionResult.SUCCESS &&
            !googleApiAvailability.isUserResolvableError(code) &&
            !googleApiAvailability.isPlayServicesPossiblyUpdating(context, code)
}

/**
 * Passes straight to Bitmap.createBitmap, which throws IllegalArgumentException if x + width or y
 * + height goes past the source bounds; filter smooths pixels when matrix scales or rotates.
 */
internal fun cropBitmap(
    resource: Bitmap,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    matrix: Matrix? = null,
    filter: Boolean = false
): Bitmap = Bitmap.createBitmap(resource, x, y, width, height, matrix, filter)

/**
 * Uses the system display metrics rather than a context's; at density 2.0, 16dp gives 32px.
 */
internal fun dpToPx(dp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        Resources.getSystem().displayMetrics
    )
}

internal fun saveBitmap(
    context: Context,
    bmp: Bitmap?,
    path: String = "",
    fileName: String = ""
): File? {
    // A null bitmap returns null before any directory or file is touched.
    if (bmp == null) {
        return null
    }

    val p = if (path.isBlank()) {
        context.cacheDir.path
    } else path
    val f = if (fileName.isBlank()) {
        "jdx_bitmap_${System.currentTimeMillis()}.png"
    } else fileName

    var pp = p
    // Appends a separator so the directory path always ends with one, for example "/data/cache"
    // becomes "/data/cache/".
    if (!p.endsWith(File.separator)) {
        pp += File.separator
    }
    val dir = File(pp)
    if (!dir.exists()) {
        dir.mkdirs()
    }

    val bf = File(pp, f)
    // An existing file of the same name is deleted first, so no earlier content is kept.
    if (bf.exists()) {
        bf.delete()
    }

    FileOutputStream(bf).use { out ->

        if (f.isNotBlank()) {
            // The extension is everything after the first dot, compared in lowercase; "scan.PNG"
            // yields "png" and is written as PNG at quality 100.
            val index = f.indexOf(".")
            if (index != -1
                && index + 1 < f.length
            ) {
                val ext = f.substring(index + 1)
                if (ext.lowercase(Locale.getDefault()) == "png") {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                } else if (ext.lowercase(Locale.getDefault()) == "jpg") {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                }
            }
        }

    }
    // The file is returned whether or not compress wrote to it; an extension other than png or jpg
    // leaves it created but with nothing written.
    return bf
}

/**
 * Returns 0 when the current theme does not resolve actionBarSize.
 */
fun getActionBarHeight(context: Context): Int {
    var actionBarHeight = 0
    val tv = TypedValue()
    if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
    }
    return actionBarHeight
}

/**
 * Maps the EXIF orientation tag to degrees; normal, flipped, transposed and missing values give 0,
 * and a read error is printed and also gives 0.
 */
fun getImageRotation(path: String?): Int {
    if (path.isNullOrBlank()) {
        return 0
    }
    var degree = 0
    try {
        val exifInterface = ExifInterface(path)
        when (exifInterface.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                degree = 90
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                degree = 180
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                degree = 270
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    Log.d(TAG, "image $path orientation degree = $degree")

    return degree

}

/**
 * Decodes the file and rotates it about its centre by the EXIF angle; if decoding yields null, the
 * non-null Bitmap declaration throws and the catch returns null, as it does for any other failure.
 */
fun loadRotatedBitmap(filePath: String): Bitmap? {
    return try {
        val rotate = getImageRotation(filePath)
        val bitmap: Bitmap = BitmapFactory.decodeFile(filePath)

        val matrix: Matrix = Matrix()
        matrix.setRotate(
            rotate.toFloat(),
            bitmap.width.toFloat() / 2,
            bitmap.height.toFloat() / 2
        )

        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    } catch (e: Exception) {
        null
    }
}

/**
 * Pixel height from the system display metrics, not tied to any context.
 */
fun getScreenHeight() : Int {
    return Resources.getSystem().displayMetrics.heightPixels
}

fun getScreenWidth() : Int {
    return Resources.getSystem().displayMetrics.widthPixels
}

/**
 * Looks up the platform dimen by name; getIdentifier returns 0 when it is absent, giving a height
 * of 0.
 */
fun getStatusBarHeight(context: Context) : Int {
    val resourceId = context.resources
        .getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        context.resources.getDimensionPixelSize(resourceId)
    } else 0
}

/**
 * Unlike dpToPx, the result also scales with the user's font size setting.
 */
fun spToPx(sp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        sp,
        Resources.getSystem().displayMetrics
    )
}
