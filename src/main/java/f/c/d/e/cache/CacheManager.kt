/*
 * Reports and clears the app's internal cache directory and, only while external storage is
 * mounted, its external cache directory. Sizes are summed recursively and returned in megabytes.
 * Clearing hands each directory to deleteRecursively and prints, rather than rethrows, any
 * exception.
 */
package f.c.d.e.cache

import android.content.Context
import android.os.Environment
import app.common.deleteRecursively
import java.io.File

object CacheManager {

    /**
     * 计算目录总大小
     */
    private fun directorySize(dir: File): Long {
        var size: Long = 0
        if (dir.isDirectory) {
            // A null listing contributes nothing, so an unreadable directory counts as zero bytes.
            dir.listFiles()?.forEach { file ->
                size += if (file.isDirectory) {
                    directorySize(file)
                } else {
                    file.length()
                }
            }
        } else {
            size += dir.length()
        }
        return size
    }

    /**
     * 清除内部及外部缓存目录
     */
    fun clearCache(context: Context) {
        try {
            deleteRecursively(context.cacheDir)
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                context.externalCacheDir?.let { deleteRecursively(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getCacheSizeMb(context: Context): Float {
        val internalSize = directorySize(context.cacheDir)
        val externalSize = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            context.externalCacheDir?.let { directorySize(it) } ?: 0L
        } else {
            0L
        }
        val totalSize = internalSize + externalSize
        // Dividing by floats keeps fractions, e.g. 1,572,864 bytes gives 1536 KB and then 1.5.
        return totalSize / 1024f / 1024f
    }
}
