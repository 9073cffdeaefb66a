package app.common

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import androidx.annotation.NonNull
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import com.qualador.jdx.frame_core.base.BaseApplication
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Locale
import kotlin.math.roundToInt

//将Bitmap转换为字节数组输出流，再转换为字节数组byte[]
fun toPngBytes(bmp: Bitmap, recycle: Boolean): ByteArray {
    // Closing a ByteArrayOutputStream has no effect, so the bytes are taken first and the close
    // failure is only printed.
    val baos = ByteArrayOutputStream()
    bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
    // Recycling after compress is safe because the PNG data is already in the stream.
    if (recycle) bmp.recycle()
    val bytes: ByteArray = baos.toByteArray()
    try {
        baos.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return bytes
}

/**
 * 计算图片的缩放值
 */
fun calculateInSampleSize(
    options: BitmapFactory.Options,
    reqWidth: Int,
    reqHeight: Int
): Int {

    // Raw width and height of image
    val height = options.outHeight
    val width = options.outWidth
    var inSampleSize = 1
    if (height > reqHeight || width > reqWidth) {
        // Ratios are rounded, not floored, so a 1500-pixel side against a 1000 request rounds 1.5
        // up to 2.
        val heightRatio =
            (height.toFloat() / reqHeight.toFloat()).roundToInt()
        val widthRatio =
            (width.toFloat() / reqWidth.toFloat()).roundToInt()
        // Choose the smallest Ratio to ensure the final image's both width and height
        // greater than or equal to the Resized Sizes correspondingly
        inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
    }

    // This offers some additional logic in case the image has a strange
    // aspect ratio. For example, a panorama may have a much larger
    // width than height . In these cases
    // this step helps to avoid a situation in which the memory holds only
    // a tiny image but the number of pixels can not fill up the default
    // screen.
    val totalPixels = width * height.toFloat()

    // Anything more than 2x the requested pixels we'll sample down further
    val totalReqPixelsCap = reqWidth * reqHeight * 2.toFloat()
    // The cap is twice the requested pixel count, so e.g. a 4000x3000 source for a 1000x1000
    // request starts at 3 from the ratios, gives 1333333 pixels against a 2000000 cap, and stays
    // 3.
    while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
        inSampleSize++
    }
    return inSampleSize
}

/**
 * Only IOException is swallowed; a null argument does nothing.
 */
fun closeQuietly(closeable: Closeable?) {
    if (closeable != null) try {
        closeable.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}

/**
 * 压缩图片
 *
 * @param compressFormat  compression.JPEG(.jpg)或者PNG(.png)
 * @param quality 压缩质量，从0到100完成
 * @param fileName    压缩文件的输出路径（包括文件名）
 * @return the compressed File
 */
fun compressImageFile(
    originalFile: File,
    maxWidth: Float,
    maxHeight: Float,
    compressFormat: Bitmap.CompressFormat,
    bitmapConfig: Bitmap.Config,
    quality: Int,
    fileName: String
): File {
    Log.d("compressImage", "origin file size = ${originalFile.length()}")
    // Any existing output file is deleted first so a failed decode leaves an empty file rather
    // than stale content.
    val exists = File(fileName)
    if (exists.exists()) {
        exists.delete()
    }
    val file: File = exists
    val fileOutputStream = FileOutputStream(file)
    fileOutputStream.use {
        // A non-positive bound on either side skips scaling and decodes at full size.
        val bitmap: Bitmap? = if (maxWidth <= 0 || maxHeight <= 0)
            decodeScaledBitmap(originalFile, 0f, 0f, bitmapConfig) ?: BitmapFactory.decodeFile(originalFile.getPath())
        else decodeScaledBitmap(originalFile, maxWidth, maxHeight, bitmapConfig)
        // A null bitmap writes nothing, so the returned file can be empty.
        bitmap?.compress(compressFormat, quality, fileOutputStream)
    }
    Log.d("compressImage", "compressed file size = ${file.length()}")
    return file
}

@Throws(IOException::class)
fun createImageFile(context: Context, filePrefix: String? = null): File {
    // Create an image file name
    val dateStr: String = DateUtils.shared.formatTimestamp()
    // getExternalFilesDir can return null, in which case createTempFile falls back to the default
    // temporary directory.
    val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    return File.createTempFile(
        filePrefix?:"jdx_jpg_${dateStr}_",  /* prefix */
        ".jpg",  /* suffix */
        storageDir /* directory */

    ).apply {
        Log.d("ocrImei", "file path = ${path}")
    }
}

/**
 * 根据file递归删除文件或文件夹
 * @param file 文件
 */
fun deleteRecursively(file: File) {
    if (!file.exists()) return
    // Directories are only emptied, never removed themselves; the directory tree remains after the
    // call.
    if (file.isFile) {
        file.delete()
    } else if (file.isDirectory) {
        val list = file.listFiles()
        if (list?.isNotEmpty() == true) {
            for (child in list) {
                deleteRecursively(child)
            }
        }
    }
}

/**
 * 根据file递归删除文件或文件夹
 * @param path 文件/文件夹 路径
 */
fun deleteByPath(path: String) {
    if (path.isNotBlank())
        deleteRecursively(File(path))
}

/**
 * 直接保存bitmap到本地,不可取消！！！
 */
@Throws(IOException::class)
fun saveBitmap(context: Context, bmp: Bitmap?, path: String = "", fileName: String = ""):File? {
    if (bmp == null) return null

    // Parameters are shadowed by mutable locals so blank values can be replaced by defaults.
    var (path, fileName) = path to fileName

    if (path.isBlank())
        // Falls back to the internal cache directory when external storage is not available.
        path = (context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path?:context.cacheDir.path)

    if (fileName.isBlank())
        fileName = "jdx_bitmap_${System.currentTimeMillis()}.png"
    val appDir = File(
        path.run { if (this.endsWith(File.separator)) this else this + File.separator }
    )
    if (!appDir.exists()) {
        appDir.mkdirs()
    }

    val file = File(appDir, fileName)
    // An existing file of the same name is overwritten.
    if (file.exists()) file.delete()

    val fos = FileOutputStream(file)
    fos.use {
        if (fileName.isNotBlank()) {
            val lastIndex = fileName.lastIndexOf(".")
            // Only png and jpg extensions are written; any other name leaves an empty file that is
            // still returned.
            if (lastIndex != -1 && lastIndex + 1 < fileName.length) {
                when (fileName.substring(lastIndex + 1)
                    .lowercase(Locale.getDefault())) {
                    "png" -> {
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
                        fos.flush()
                        MediaScannerConnection.scanFile(
                            context.applicationContext,
                            arrayOf(file.absolutePath),
                            null,
                            PngScanListener.instance)
                    }
                    "jpg" -> {
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        fos.flush()
                        MediaScannerConnection.scanFile(
                            context.applicationContext,
                            arrayOf(file.absolutePath),
                            null,
                            JpgScanListener.instance)
                    }
                    else ->{}
                }
            }
        }
    }
    return file
}

/**
 * Get a file path from a Uri.
 *
 * @param uri The Uri to query.
 * @return The path of the file, or null if no matching path could be found
 * */
fun getRealPathFromUri(context: Context, uri: Uri): String? {
    Log.d("getRealPathFromURI", "uri = $uri")

    // File URIs map straight to their path without any query.
    if (ContentResolver.SCHEME_FILE == uri.scheme) {
        val fileUriPath = File(requireNotNull(uri.path)).path
        return fileUriPath
    }

    // Under scoped storage a content URI has no usable filesystem path, so the content is copied
    // into app-specific storage and that copy's path is returned.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            val baseCR = context.contentResolver
            val cursor: Cursor = baseCR.query(
                uri,
                arrayOf(OpenableColumns.DISPLAY_NAME),
                null, null, null
            ) ?: return null

            // 使用 ContentResolver 处理 content URI
            val displayName: String? = cursor.use {
                when {
                    it.moveToFirst() ->
                        it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    else -> null
                }
            }

            Log.d("getRealPathFromURI", "displayName = $displayName")

            if (null == displayName || displayName.isBlank()) return null

            try {
                val ins = baseCR.openInputStream(uri) ?: return null
                ins.use {
                    // 复制媒体到本地应用的专属目录，再读取
                    val baseDir = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString())
                    val cacheFile = File(
                        baseDir.toString()
                            .run { this + File.separator + displayName })
                    // The display name comes from another app; a name with ".." that resolves
                    // outside the pictures directory is rejected.
                    if (!cacheFile.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) {
                        return null
                    }
                    val fos = FileOutputStream(cacheFile)
                    // A file with the same display name is overwritten on each call.
                    fos.use { output -> it.copyTo(output) }
                    return cacheFile.path
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null
    }

    // 处理 Android 9（API 级别 28）及更低版本中的媒体文件
    // MediaStore（包括：文件类型）
    val path: String?
    if (ContentResolver.SCHEME_CONTENT == uri.scheme) {

        val contentResolver = context.contentResolver
        // 使用 ContentResolver 处理 content URI
        val cursor: Cursor? = contentResolver.query(
            uri,
            arrayOf(MediaStore.Images.Media.DATA),
            null, null, null
        )
        // Without a cursor the raw URI path is returned, which need not be a real file path.
        path = if (null == cursor) uri.path
        else {
            // 直接返回文件所在路径
            cursor.use {
                // An empty cursor or a missing data column yields null.
                val index = it.getColumnIndex(MediaStore.Images.Media.DATA)
                if (index != -1 && it.moveToFirst()) it.getString(index) else null
            }
        }
        return path
    }
    return null
}

/**
 * 解码并缩放图片
 *
 *
 */
@Throws(FileNotFoundException::class)
fun decodeScaledBitmap(
    file: File,
    dstWidth: Float,
    dstHeight: Float,
    bitmapConfig: Bitmap.Config
): Bitmap? {

    val filePath = file.path

    var scaledBitmap: Bitmap? = null
    val options = BitmapFactory.Options()

    //by setting this field as true, the actual bitmap pixels are not loaded in the memory.
    //Just the bounds are loaded. If you try the use the bitmap here, you will get null.
    options.inJustDecodeBounds = true
    // With inJustDecodeBounds set this returns null and only fills the out dimensions; the stream
    // decode is a fallback for paths decodeFile cannot read.
    var bmp: Bitmap? = BitmapFactory.decodeFile(filePath, options)
    if (null == bmp && filePath.isNotBlank()) {
        FileInputStream(filePath).use { fis ->
            BitmapFactory.decodeStream(fis, null, options)
        }
    }
    var actualHeight = options.outHeight
    var actualWidth = options.outWidth

    Log.d("ScaledBitmap", "actual height = $actualHeight")
    Log.d("ScaledBitmap", "actual width = $actualWidth")

    // Bounds of -1 mean the decoder could not read the header, so the EXIF size tags are tried,
    // defaulting to 1.
    if (actualHeight == -1 || actualWidth == -1) {
        try {
            ExifInterface(filePath).run {
                actualHeight = getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
                actualWidth = getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
            }
        } catch (e: IOException) {
            e.printStackTrace();
        }
    }

    // As a last resort the full image is decoded once just to learn its size.
    if (actualWidth <= 0 || actualHeight <= 0) {
        val decoded = BitmapFactory.decodeFile(filePath) ?: return null
        actualWidth = decoded.width
        actualHeight = decoded.height
        decoded.recycle()
    }

    var maxWidth = dstWidth
    var maxHeight = dstHeight

    // 宽高中任意为<=0时都以最大的为准
    if (maxWidth <= 0) maxWidth = actualWidth.toFloat()
    if (maxHeight <= 0) maxHeight = actualHeight.toFloat()

    Log.d("ScaledBitmap", "final max width = $maxWidth")
    Log.d("ScaledBitmap", "final max height = $maxHeight")

    //width and height values are set maintaining the aspect ratio of the image
    val imgRatio = actualWidth / actualHeight.toFloat()
    val maxRatio = maxWidth / maxHeight
    if (actualHeight > maxHeight || actualWidth > maxWidth) {
        // The side that overflows more is clamped and the other scaled to keep the aspect ratio,
        // e.g. 4000x3000 into 1000x1000 gives 1000x750.
        if (imgRatio < maxRatio) {
            actualWidth = (maxHeight / actualHeight * actualWidth).toInt()
            actualHeight = maxHeight.toInt()
        } else if (imgRatio > maxRatio) {
            actualHeight = (maxWidth / actualWidth * actualHeight).toInt()
            actualWidth = maxWidth.toInt()
        } else {
            actualHeight = maxHeight.toInt()
            actualWidth = maxWidth.toInt()
        }
    }

    //setting inSampleSize value allows to load a scaled down version of the original image
    options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight)

    //inJustDecodeBounds set to false to load the actual bitmap
    options.inJustDecodeBounds = false

    options.inBitmap = bmp
    options.inTempStorage = ByteArray(16 * 1024)
    try {
        //load the bitmap from its path
        bmp = BitmapFactory.decodeFile(filePath, options)
        if (bmp == null) {
            bmp = FileInputStream(filePath).use { fis ->
                BitmapFactory.decodeStream(fis, null, options)
            }
        }
    } catch (exception: OutOfMemoryError) {
        exception.printStackTrace()
    }
    if (actualHeight > 0 && actualWidth > 0) {
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, bitmapConfig)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
        }
        val w = actualWidth.toFloat()
        val h = actualHeight.toFloat()
        // After sampling, outWidth and outHeight hold the decoded size, so the matrix scales from
        // that to the exact target.
        val scaleWidth = w / options.outWidth
        val scaleHeight = h / options.outHeight
        val matrix = Matrix().apply {
            setScale(
                /** sx */scaleWidth,
                /** sy */scaleHeight,
                /** px */0f,
                /** py */0f
            )
        }

        // A failed decode or allocation leaves a null bitmap, and then null is returned.
        if (scaledBitmap == null || bmp == null) {
            bmp?.recycle()
            scaledBitmap?.recycle()
            return null
        }
        Canvas(scaledBitmap!!).apply {
            setMatrix(matrix);
            drawBitmap(
                /* bitmap = */bmp!!,
                /* left = */0f,
                /* top = */0f,
                /* paint = */Paint(Paint.FILTER_BITMAP_FLAG)
            )
        }

        // check the rotation of the image and display it properly
        bmp!!.recycle()

        try {
            val exif = ExifInterface(filePath)
            val orientation: Int = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, 0
            )
            val rotateMatrix = Matrix()
            when (orientation) {
                // EXIF orientations 6, 3 and 8 are rotations of 90, 180 and 270 degrees; mirrored
                // values are left as is.
                6 -> rotateMatrix.postRotate(90f)
                3 -> rotateMatrix.postRotate(180f)
                8 -> rotateMatrix.postRotate(270f)
            }
            scaledBitmap = Bitmap.createBitmap(
                scaledBitmap!!, 0, 0,
                scaledBitmap!!.width, scaledBitmap!!.height, rotateMatrix,
                true
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    return scaledBitmap
}

/**
 * Insert an image and create a thumbnail for it.
 *
 * @param context The context whose content resolver is used
 * @param source The bitmap to insert
 * @param title The name of the image
 * @param description The description of the image
 * @return The URL to the newly created image, or <code>null</code> if the image failed to be stored
 * for any reason.
 */
fun insertBitmapToGallery(
    context: Context,
    source: Bitmap?,
    title: String, description: String
):String? {
    if (source == null) return null
    // A blank title or description is replaced by a timestamped name.
    val imgTitle = if (title.isBlank()) "jdx_bitmap_${System.currentTimeMillis()}" else title
    val imgDescription = if (description.isBlank()) "jdx_bitmap_${System.currentTimeMillis()}" else description
    return MediaStore.Images.Media.insertImage(
        context.contentResolver,
        source,
        imgTitle,
        imgDescription)
}

/**
 * 外部存储是否已挂载
 */
fun isExternalStorageMounted(): Boolean {
    return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}

/**
 * 持久化到sdcard。
 * Environment.DIRECTORY_DOWNLOADS：下载目录。
 * Environment.DIRECTORY_PICTURES：图片目录。
 * Environment.DIRECTORY_DCIM：相机目录
 *
 * @param bitmap Bitmap
 * @param folderName String
 * @param fileName String
 * @return Uri?
 */
fun saveBitmapToGallery(
    bitmap: Bitmap,
    @NonNull folderName: String,
    @NonNull fileName: String,
): Uri? {
    val ctx = BaseApplication.context
    var uri: Uri? = null

    var fileStream: OutputStream? = null
    var targetScanFile: File? = null
    // API 29 及以上版本，直接插入到媒体库
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val resolver = ctx.contentResolver
        val values = ContentValues().apply {

            // 设置文件名。
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            // 设置文件类型。
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")

            // 设置相对路径。
            put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM + File.separator + folderName
            )
        }
        // 获取 insert 生成的图片 Uri。
        val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!.apply {
            uri = this
        }
        // 通过得到的 Uri 将图片保存到对应目录。
        fileStream = resolver.openOutputStream(imageUri)
    } else {
        // API 28 及以下版本，采用原始存储方式
        val path = "${ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path}" +
                "${File.separator}${folderName}"

        val appDir = File(path)

        if (!appDir.exists()) {
            // mkdir creates only the last level, so a nested folderName needs its parents to
            // exist.
            appDir.mkdir()
        }

        val file = File(path, "$fileName.png")

        targetScanFile = file

        fileStream = FileOutputStream(file)
    }

    // 处理图片（后续流程都复用这部分逻辑）
    fileStream?.use {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        it.flush()
    }

    // 在 API 28 及以下版本中再把新图片插入一次媒体库。
    targetScanFile?.also {
        // Before Q the file lives in app-specific storage and is scanned so the media store can
        // see it.
        MediaScannerConnection.scanFile(ctx, arrayOf("$it"), null, null)

        uri = Uri.fromFile(it)
    }

    return uri
}

/**
 * Description:sava bmp to storage card.
 *
 * @param bmp  bitmap
 * @param path 图片保存的路径
 */
fun saveJpegAndScan(context: Context, bmp: Bitmap, path: String,
                    fileName: String): Boolean {

    // 首先保存图片
    if (path.isBlank() || fileName.isBlank()) return false

    val dir = File(path)
    if (!dir.exists()) {
        dir.mkdirs()
    }
    val file = File(dir, fileName)
    try {
        val fos = FileOutputStream(file)
        // The result of compress is returned even though insertion and the broadcast run
        // regardless.
        val saveBmp = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.flush()
        fos.close()

        // 其次把文件插入到系统图库
        MediaStore.Images.Media.insertImage(context.contentResolver,
            file.absolutePath, fileName, null)
        val uri = Uri.fromFile(file)
        // 最后通知图库更新
        context.sendBroadcast(
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                uri))

        return saveBmp
    } catch (e: IOException) {
        e.printStackTrace()
        return false
    }
}

/**
 * getFileUri: 获取文件Uri
 *
 * @param file
 * @return Uri
 */
fun getFileUri(file: File): Uri {
    val currentVersion = Build.VERSION.SDK_INT
    // From Android N a file URI shared with another app throws, so a FileProvider content URI is
    // used.
    return if (currentVersion >= Build.VERSION_CODES.N) {
        val contentUri = FileProvider.getUriForFile(
            BaseApplication.context,
            "com.qualador.jdx.machineman.provider",
            file)
        contentUri
    } else {
        Uri.fromFile(file)
    }
}
