/*
 * Gathers the settings for building the HTTP client: base URL, headers, cookie jar, the aliSafe
 * flag and its paths, log level, timeouts, extra interceptors and error-code handlers. All fields
 * are mutable vars.
 */
package app.net.client

import app.net.NetConstants
import app.net.client3.NetworkApi
import app.net.converter.ApiCodeHandler

import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

import java.util.concurrent.TimeUnit

class NetConfig constructor(
    var baseApi: String,
    var headers: MutableMap<String, String>,
    var cookieJar: CookieJar,
    var aliSafe: Boolean,
    var aliSafePaths: List<String> = ArrayList(),
    var logLevel: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.NONE,
    var connectTimeout: Long = NetConstants.DEFAULT_TIMEOUT_SECONDS,
    var connectTimeUnit: TimeUnit = TimeUnit.SECONDS,
    var readTimeout: Long = 10000L,
    var readTimeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    var writeTimeout: Long = 10000L,
    var writeTimeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    var apiCodeException: ApiCodeHandler? = null,
    var interceptors: List<Interceptor>? = null,
    var networkInterceptors: List<Interceptor>? = null,
    var errorCodeParseInterceptor: NetworkApi? = null
) {
}
