package app.common.text

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.common.saveBitmapToGallery
import java.io.File
import java.io.FileOutputStream

/**
 * Writes screenshots to files and copies them into the phone's gallery.
 */
object ScreenshotUtils {

    private const val GALLERY_FOLDER = "jdx_photo"

    /**
     * Writes the bitmap as PNG to file, creating its folder; an existing file is overwritten.
     */
    fun saveBitmap(bitmap: Bitmap, file: File): Boolean {
        return try {
            // The mkdirs result is ignored. A folder that cannot be made surfaces as an exception
            // from FileOutputStream and returns false.
            file.parentFile?.mkdirs()
            // use() closes the stream even if compress throws. PNG is lossless, so the quality
            // value 100 is ignored.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Saves the image in file to the gallery; false when the file is missing, not an image or
     * cannot be stored.
     */
    fun shareImage(activity: Activity, file: File): Boolean {
        if (activity.isFinishing || !file.exists()) {
            return false
        }
        // decodeFile returns null for a file that is not a decodable image.
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return false
        return try {
            saveBitmapToGallery(
                bitmap,
                GALLERY_FOLDER,
                "${file.nameWithoutExtension}_${System.currentTimeMillis()}"
            ) != null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            // Recycled whatever the outcome, so the bitmap is unusable after this method.
            bitmap.recycle()
        }
    }
}
