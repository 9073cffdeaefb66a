// Stand-in endpoint of the report's photo upload: the pictures sent for a report are kept with it
// and served from the stand-in's own address; the report detail lists them as its images.
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.MultipartReader
import okio.Buffer
import java.util.WeakHashMap

private class ReportPhoto(val path: String, val name: String)

private val reportPhotos = WeakHashMap<Backend, HashMap<String, MutableList<ReportPhoto>>>()

private fun Backend.photosOf(reportNo: String) = reportPhotos.getOrPut(this) { HashMap() }.getOrPut(reportNo) { ArrayList() }

internal fun Backend.reportPhotoEndpoints() {
    authed("POST", "jdx-qa-service/app/inspection/report/uploadPicture") { req, _ ->
        val reportNo = req.query["reportNo"]?.takeIf { it.isNotBlank() } ?: throw Fail(Backend.BAD_PARAM, "参数错误")
        reportJson(reportNo)
        val boundary = req.headers["Content-Type"]?.substringAfter("boundary=", "")?.trim('"')
            ?.takeIf { it.isNotEmpty() } ?: throw Fail(Backend.BAD_PARAM, "参数错误")
        val saved = JsonArray()
        MultipartReader(Buffer().write(req.raw), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val name = part.headers["Content-Disposition"].orEmpty().substringAfter("filename=\"", "").substringBefore('"')
                val photos = photosOf(reportNo)
                val photo = ReportPhoto("report/pictures/$reportNo/${photos.size + 1}", name)
                files[photo.path] = part.body.readByteArray()
                photos.add(photo)
                saved.add(image(photo))
            }
        }
        ok(saved)
    }
}

private fun Backend.image(photo: ReportPhoto) = JsonObject().apply {
    addProperty("image", "http://127.0.0.1:${server!!.port}/${photo.path}")
    addProperty("notice", photo.name)
}

/** The report's pictures as the report detail's `images`. */
internal fun Backend.reportImages(reportNo: String) = JsonArray().apply { photosOf(reportNo).forEach { add(image(it)) } }

/** Keeps [picture] as a photo of the report [reportNo] uploaded as [name]; its address, as the report lists it. */
fun Backend.addReportPhoto(reportNo: String, name: String, picture: ByteArray): String = synchronized(lock) {
    val photo = ReportPhoto("report/pictures/$reportNo/${photosOf(reportNo).size + 1}", name)
    files[photo.path] = picture
    photosOf(reportNo).add(photo)
    image(photo)["image"].asString
}

/** The bytes of the pictures uploaded for [reportNo], in order. */
fun Backend.reportPictures(reportNo: String): List<ByteArray> = synchronized(lock) { photosOf(reportNo).map { files.getValue(it.path) } }
