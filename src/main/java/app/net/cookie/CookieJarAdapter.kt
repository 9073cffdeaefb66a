/*
 * Bridges OkHttp's CookieJar calls to a CookieStore, loading cookies for each request and saving
 * those from each response.
 */
package app.net.cookie

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 *  CookieJar 
 */

class CookieJarAdapter(val cookieStore: CookieStore) : CookieJar {
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return cookieStore.getCookies(url)
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookieStore.saveCookies(url, cookies)
    }
}
