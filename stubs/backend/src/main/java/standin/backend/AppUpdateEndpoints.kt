// Stand-in endpoint of the app-update check: the newest app version it holds, compared
// with the version the app sends; a newer one points at its APK, which the stand-in serves itself.
package standin.backend

import com.google.gson.JsonObject

internal class AppRelease(val version: String, val updateType: Int, val content: String, val apk: ByteArray)

internal fun Backend.appUpdateEndpoints() {
    route("POST", "jdx-account-service/app/sj-api/app-update") { req ->
        val current = req.str("currentVersion").orEmpty()
        val release = latestRelease?.takeIf { newer(it.version, current) }
        ok(JsonObject().apply {
            addProperty("version", release?.version ?: current)
            addProperty("updateType", release?.updateType ?: 0)
            addProperty("updateContent", release?.content.orEmpty())
            addProperty("updateUrl", release?.let { "http://127.0.0.1:${server!!.port}/${APK_PATH}" }.orEmpty())
            addProperty("size", (release?.apk?.size ?: 0) / 1048576.0)
        })
    }
}

private const val APK_PATH = "download/jdx_app.apk"

private fun newer(version: String, than: String): Boolean {
    val a = version.split('.').map { it.toIntOrNull() ?: 0 }
    val b = than.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(a.size, b.size)) {
        val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
        if (d != 0) return d > 0
    }
    return false
}

/** Publishes [version] as the newest app release, its APK being [apk]. */
fun Backend.releaseApp(version: String, updateType: Int, content: String, apk: ByteArray) = synchronized(lock) {
    latestRelease = AppRelease(version, updateType, content, apk)
    files[APK_PATH] = apk
}
