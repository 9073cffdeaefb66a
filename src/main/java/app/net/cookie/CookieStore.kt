/*
 * Storage contract for OkHttp cookies, looked up and saved per URL, with calls to list, clear or
 * remove them.
 */
package app.net.cookie

import okhttp3.Cookie
import okhttp3.HttpUrl

interface CookieStore {
    fun getCookies(url: HttpUrl): List<Cookie>
    fun getAllCookies(): List<Cookie>
    fun saveCookies(url: HttpUrl?, cookies: List<Cookie>?)
    fun clearAll(): Boolean
    /**
     * remove cookies with match key
     */
    fun removeCookies(url: HttpUrl): Boolean
}
