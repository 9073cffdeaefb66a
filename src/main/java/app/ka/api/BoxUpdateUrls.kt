/*
 * Holds the fixed box-update addresses: a version manifest over both HTTPS and HTTP, and an update
 * image over HTTP only.
 */
package app.ka.api

/**
 * 盒子升级相关 URL
 */
object BoxUpdateUrls {
    private const val httpsVersionUrl = "https://updates.example/update/box/version.json"
    private const val httpVersionUrl = "http://updates.example/update/box/version.json"
    private const val updateImageUrl = "http://updates.example/update/box/update.img"

    @JvmStatic
    fun getUpdateImageUrl(): String = updateImageUrl

    @JvmStatic
    fun getHttpVersionUrl(): String = httpVersionUrl

    @JvmStatic
    fun getHttpsVersionUrl(): String = httpsVersionUrl
}
