/*
 * Packs HTTP client settings into a NetConfig through a single static build function, which
 * supplies defaults for all but the first four arguments. @JvmOverloads and @JvmStatic let Java
 * callers use the shorter overloads directly on the class, which cannot be instantiated.
 */
package app.net.client3

import app.net.client.NetConfig
import app.net.converter.ApiCodeHandler
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

class HttpClientFactory private constructor() {

    companion object {
        /**
         * The default aliSafePaths is the list shared by PathRegistry, so builds that use it see
         * paths added there later. Read and write default to 10000 ms, which is 10 s; connect
         * defaults to 30 s.
         */
        @JvmStatic
        @JvmOverloads
        fun build(
            baseApi: String,
            headers: MutableMap<String, String>,
            cookieJar: CookieJar,
            aliSafe: Boolean,
            aliSafePaths: List<String> = PathRegistry.addPaths(emptyList()),
            logLevel: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.NONE,
            connectTimeout: Long = 30,
            connectTimeUnit: TimeUnit = TimeUnit.SECONDS,
            readTimeout: Long = 10000,
            readTimeUnit: TimeUnit = TimeUnit.MILLISECONDS,
            writeTimeout: Long = 10000,
            writeTimeUnit: TimeUnit = TimeUnit.MILLISECONDS,
            apiCodeException: ApiCodeHandler? = null,
            interceptors: List<Interceptor>? = null,
            networkInterceptors: List<Interceptor>? = null,
            errorCodeParseInterceptor: NetworkApi? = null
        ): NetConfig {
            // Arguments are passed by position, so their order must match NetConfig's parameters;
            // swapping two values of the same type would still compile.
            return NetConfig(
                baseApi,
                headers,
                cookieJar,
                aliSafe,
                aliSafePaths,
                logLevel,
                connectTimeout,
                connectTimeUnit,
                readTimeout,
                readTimeUnit,
                writeTimeout,
                writeTimeUnit,
                apiCodeException,
                interceptors,
                networkInterceptors,
                errorCodeParseInterceptor
            )
        }
    }
}
