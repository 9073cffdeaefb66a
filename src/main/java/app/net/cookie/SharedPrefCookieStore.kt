/*
 * Keeps cookies per host in a concurrent in-memory map that is mirrored to SharedPreferences,
 * where each host's list is stored as one string encoded by CookieCodec.shared. The constructor
 * loads every saved entry into the map, so lookups afterwards read only the map. Saves merge into
 * the host's existing list and then write through to preferences.
 */
package app.net.cookie

import android.app.Application
import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Cookie
import okhttp3.HttpUrl

class SharedPrefCookieStore(context: Application) : CookieStore {
    private val prefs by lazy { context.getSharedPreferences("OPT_COOKIE_SP", Context.MODE_PRIVATE) }
    private val cookieCache = ConcurrentHashMap<String, List<Cookie>>()

    init {
        prefs.all.forEach { entry ->
            entry.value?.let {
                cookieCache[entry.key] = CookieCodec.shared.decode(it.toString())
            }

        }
    }

    override fun getCookies(url: HttpUrl): List<Cookie> {
        // Matching is by exact host only, and a missing host yields an empty list.
        if (cookieCache.containsKey(url.host)) {
            return cookieCache[url.host] ?: emptyList()
        }
        return emptyList()
    }

    override fun getAllCookies(): List<Cookie> {
        cookieCache.entries.run {
            val cookies = mutableListOf<Cookie>()
            forEach { cookie ->
                cookie.value.forEach {
                    cookies.add(it)
                }
            }
            return cookies
        }
    }

    @Synchronized
    override fun saveCookies(url: HttpUrl?, cookies: List<Cookie>?) {
        var url = url
        var cookies = cookies
        // A null URL or a null cookie list is ignored without changing anything.
        if (cookies == null || url == null) {
            return
        }

        cookies = CookieCodec.shared.merge(cookieCache[url.host] ?: mutableListOf(), cookies)

        cookieCache.put(url.host, cookies)
        prefs.edit()?.run {
            putString(url.host, CookieCodec.shared.encode(url, cookies))
            // apply commits to disk asynchronously, but the in-memory map is already current at
            // this point.
            apply()
        }
    }

    override fun clearAll(): Boolean {
        cookieCache.clear()
        prefs.edit()?.clear()?.apply()
        return true
    }

    override fun removeCookies(url: HttpUrl): Boolean {
        cookieCache.remove(url.host)
        prefs.edit()?.remove(url.host)?.apply()
        return true
    }
}
