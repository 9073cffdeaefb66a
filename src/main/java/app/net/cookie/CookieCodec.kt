package app.net.cookie

import okhttp3.Cookie
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Turns one host's cookies into the string SharedPrefCookieStore keeps, and back: the first line is
 * the url they came from, each further line one cookie in Set-Cookie form.
 */
class CookieCodec private constructor() {

    companion object {
        val shared = CookieCodec()
    }

    fun encode(url: HttpUrl, cookies: List<Cookie>): String =
        (listOf(url.toString()) + cookies.map { it.toString() }).joinToString("\n")

    /**
     * Cookies that have expired since they were stored are dropped.
     */
    fun decode(value: String): List<Cookie> {
        val lines = value.lines()
        // A missing or unparsable first line yields no cookies.
        val url = lines.firstOrNull()?.toHttpUrlOrNull() ?: return emptyList()
        val now = System.currentTimeMillis()
        // Lines Cookie.parse rejects are skipped rather than failing the whole host.
        return lines.drop(1).mapNotNull { Cookie.parse(url, it) }.filter { it.expiresAt > now }
    }

    /**
     * A new cookie replaces the stored one of the same name, domain and path; one that arrives
     * already expired removes it.
     */
    fun merge(stored: List<Cookie>, received: List<Cookie>): List<Cookie> {
        val now = System.currentTimeMillis()
        // Only the exact name, domain and path match counts; e.g. a new sid at path / replaces the
        // stored sid at / but not one at /api.
        val kept = stored.filter { old ->
            received.none { it.name == old.name && it.domain == old.domain && it.path == old.path }
        }
        return (kept + received).filter { it.expiresAt > now }
    }
}
