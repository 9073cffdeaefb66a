/*
 * Builds and holds one shared OkHttp client and Retrofit setup for the app, with proxy, cookie,
 * timeout and header controls. The companion keeps a NetConfig that must be passed to config(...)
 * before init(context). init checks that config, copies its cookie jar, timeouts, interceptors and
 * base URL into the shared builders, initializes the signer and installs the RxJava error handler.
 * Every request passes through TokenInterceptor, which reads the current config headers on each
 * call and, when signing is on, adds a wToken header for matching URLs. Services come from
 * getRetrofit, which builds a fresh Retrofit from the shared builder on every call.
 */
package app.net.client2

import android.app.Application
import android.util.Log
import app.net.client.NetConfig
import app.net.client3.TokenStore
import app.net.cookie.CookieJarAdapter
import app.net.sign.JaqSigner
import app.net.sign.readBodyAsString
import com.google.gson.Gson
import app.net.converter.GsonConverterFactory
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import java.io.EOFException
import java.io.IOException
import java.net.Proxy
import java.net.SocketException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * 支持代理
 * 管理网络请求初始化和配置
 */
class NetClient private constructor() {

    /**
     * 安全签名拦截器，为需要签名的URL添加wToken请求头
     */
    class TokenInterceptor private constructor() : Interceptor {

        companion object {
            /**
             * Lazily created and shared by every client built from clientBuilder.
             */
            val instance: TokenInterceptor by lazy { TokenInterceptor() }
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val newRequestBuilder = request.newBuilder()
            // Headers are read from config on every request, so addHeader, removeHeader and the
            // like take effect for the next request without rebuilding the client. header()
            // replaces any value the request already had for that name. config!! relies on
            // config(...) having been called, which init checks before this interceptor is added.
            for ((key, value) in config!!.headers.toMap()) {
                newRequestBuilder.header(key, value)
            }
            newRequestBuilder.method(request.method, request.body)

            //过滤器，筛选出需要签名的URL
            val aliSafe = config!!.aliSafe
            if (aliSafe) {
                var flag = false
                // A match is a plain substring test against the full URL string, query included,
                // and any one listed path is enough. For example, the path "/order" matches a URL
                // containing "/api/order/list?x=1".
                for (s in config!!.aliSafePaths) {
                    val reqUrl = request.url.toString()
                    if (reqUrl.contains(s)) {
                        flag = true
                    }
                }
                if (flag) {
                    try {
                        val body = request.body
                        // With no body, the empty string is what gets signed.
                        var bodyParam = ""
                        if (body != null) {
                            bodyParam = body.readBodyAsString()
                        }
                        val signing = JaqSigner.sign(bodyParam)
                        // A null signature adds nothing, so a wToken set through config headers
                        // stays on the request.
                        if (signing != null) {
                            newRequestBuilder.header("wToken", signing)
                        }
                    } catch (e: Exception) {
                        // Any failure while reading the body or signing sends the request on
                        // without wToken rather than failing it.
                        newRequestBuilder.removeHeader("wToken")
                    }
                } else {
                    // URLs outside the list never carry wToken, even one supplied through config
                    // headers. When aliSafe is off, wToken is left as the headers set it.
                    newRequestBuilder.removeHeader("wToken")
                }
            }
            return chain.proceed(newRequestBuilder.build())
        }

    }


    /**
     * 自定义RxJava错误处理器
     */
    object UndeliverableErrorHandler : Consumer<Throwable> {
        /**
         * Only UndeliverableException is examined; any other throwable reaching this handler is
         * dropped without logging.
         */
        override fun accept(e: Throwable) {
            if (e is UndeliverableException) {
                val cause = e.cause
                if (cause is IOException || cause is SocketException) {
                    // IOExceptions - 网络小问题. 无操作.
                    return
                }
                if (cause is InterruptedException) {
                    // 发送InterruptedException的情况可能发生在取消活动线程的来源以及客户端取消事情. 不用担心在这里.
                    return
                }
                // These causes are handed to the current thread's uncaught exception handler
                // instead of being swallowed.
                if (cause is NullPointerException || cause is IllegalArgumentException) {
                    // 这些错误可能来自RxJava本身.不要在这里静音.
                    val currentThread = Thread.currentThread()
                    currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, cause)
                    return
                }
                if (cause is IllegalStateException) {
                    val currentThread = Thread.currentThread()
                    currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, cause)
                    return
                }
                // Any other cause is only logged as a warning.
                Log.w("OkHttp","Undeliverable exception received, not sure what to do", e)
            }
        }
    }

    /**
     * Process-wide state shared by every call. The timeout, cookie and proxy setters change
     * clientBuilder (and config where it has a field), while the header methods change only
     * config.
     */
    companion object Builder {
        private var config: NetConfig? = null
        private val gson: Gson = Gson()
        private val utf8Charset: Charset = Charset.forName("UTF-8")
        /**
         * Changes to this builder reach Retrofit only when configureClient passes
         * clientBuilder.build() to retrofitBuilder. A client built earlier keeps its own settings.
         */
        private val clientBuilder: OkHttpClient.Builder = OkHttpClient().newBuilder()
        /**
         * Holds the RxJava2 call adapter from the start; the base URL, converter and client are
         * added in configureClient.
         */
        private val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

        @JvmStatic
        fun getConfig(): NetConfig? {
            return config
        }

        fun getCharset(): Charset {
            return utf8Charset
        }


        @JvmStatic
        fun init(context: Application) {

            // init requires config(...) first and a non-blank baseApi, otherwise it throws
            // RuntimeException. Missing headers only produce a log warning.
            if (getConfig() == null) {
                throw RuntimeException("Please call config(config) first")
            }
            if (getConfig()!!.baseApi.isEmpty() || getConfig()!!.baseApi.isBlank()) {
                throw RuntimeException("Please call changeBaseUrl(url) first")
            }
            if (getConfig()?.headers?.isEmpty() == true) {
                Log.w("OkHttp", "you did not set headers")
            }

            //网络库初始化
            configureClient()
            //初始化签名组件
            JaqSigner.initialize(context)
            // Installed as the global RxJava error handler, replacing any handler set before.
            RxJavaPlugins.setErrorHandler(UndeliverableErrorHandler)
        }

        @JvmStatic
        private fun configureClient() {
            // Copies the cookie jar and the three timeouts from config. TokenInterceptor is then
            // added ahead of config's own interceptors, so it runs first among application
            // interceptors, and network interceptors come later in OkHttp's chain.
            clientBuilder.cookieJar(getConfig()!!.cookieJar)
                .connectTimeout(getConfig()!!.connectTimeout, getConfig()!!.connectTimeUnit)
                .readTimeout(getConfig()!!.readTimeout, getConfig()!!.readTimeUnit)
                .writeTimeout(getConfig()!!.writeTimeout, getConfig()!!.writeTimeUnit)
            addTokenInterceptor()
            if (config?.interceptors != null) {
                for (ip in config?.interceptors!!) {
                    clientBuilder.addInterceptor(ip)
                }
            }
            if (config?.networkInterceptors != null) {
                for (ip in config?.networkInterceptors!!) {
                    clientBuilder.addNetworkInterceptor(ip)
                }
            }
            //config API error code
            if (config?.errorCodeParseInterceptor != null ) {
                // TokenStore's parser is set only when config provides one; otherwise the existing
                // one is left.
                TokenStore.errorCodeParser = config?.errorCodeParseInterceptor
            }

            // The converter factory gets the shared Gson and config.apiCodeException. The client
            // is built here, so it holds every clientBuilder setting made up to this point.
            retrofitBuilder.baseUrl(getConfig()!!.baseApi)
                .addConverterFactory(
                    GsonConverterFactory.create(
                        gson,
                        config?.apiCodeException
                    )
                )
                .client(clientBuilder.build())
        }

        @JvmStatic
        fun getRetrofit(): Retrofit {
            // Builds a new Retrofit on each call from the shared builder, so a base URL set by
            // changeBaseUrl applies to services created afterwards.
            return retrofitBuilder.build()
        }


        @JvmStatic
        fun <S> createService(serviceClass: Class<S>): S {
            return getRetrofit().create(serviceClass)
        }

        /**
         * Returns the companion itself, which lets Java callers chain the Builder methods.
         */
        val instance: Builder
            get() = this

        /**
         * getService, create and get all delegate to createService.
         */
        @JvmStatic
        fun <S> getService(serviceClass: Class<S>): S = createService(serviceClass)

        @JvmStatic
        fun <S> create(serviceClass: Class<S>): S = createService(serviceClass)

        @JvmStatic
        fun <S> get(serviceClass: Class<S>): S = createService(serviceClass)

        @JvmStatic
        fun changeBaseUrl(baseUrl: String): Builder {
            //baseUrl
            getConfig()?.baseApi = baseUrl
            // Retrofit's baseUrl throws IllegalArgumentException for an unparsable URL, and by
            // then config.baseApi has already been updated. When config is null, only
            // retrofitBuilder changes.
            retrofitBuilder.baseUrl(baseUrl)
            return this

        }

        @JvmStatic
        fun replaceHeaders(headers: MutableMap<String, String>): Builder {
            if (getConfig() != null) {
                // Clears the config headers before copying the new map, so names missing from it
                // are gone for later requests. Without a config, these header methods do nothing
                // but return the Builder.
                getConfig()!!.headers.clear()
                getConfig()!!.headers.putAll(headers)
            }
            return this
        }

        fun setProxy(proxy: Proxy?) {
            // Only clientBuilder is changed. The proxy reaches the Retrofit client only if this
            // runs before init, because configureClient builds that client.
            clientBuilder.proxy(proxy)
        }

        @JvmStatic
        fun addHeader(key: String, value: String): Builder {
            if (getConfig() != null) {
                getConfig()!!.headers[key] = value
            }
            return this
        }

        @JvmStatic
        fun addHeaders(headers: MutableMap<String, String>): Builder {
            if (getConfig() != null) {
                getConfig()?.headers?.putAll(headers)
            }
            return this

        }

        @JvmStatic
        fun replaceHeader(key: String, value: String): Builder {
            if (getConfig() != null) {
                // The end result is the same as a plain put: the old value for key is removed,
                // then the new one stored.
                getConfig()!!.headers.remove(key)
                getConfig()!!.headers[key] = value
            }
            return this
        }

        @JvmStatic
        fun removeHeader(key: String): Builder {
            if (getConfig() != null) {
                getConfig()!!.headers.remove(key)
            }
            return this

        }

        @JvmStatic
        fun removeHeaders(headers: Map<String, String>): Builder {
            if (getConfig() != null) {
                // Only the keys are used; the values in the map are ignored.
                for ((key) in headers.entries) {
                    getConfig()!!.headers.remove(key)
                }
            }
            return this
        }

        @JvmStatic
        fun clearHeaders(): Builder {
            if (getConfig() != null) {
                getConfig()!!.headers.clear()
            }
            return this
        }

        /**
         * 判断缓冲区前64字节是否为可读文本
         */
        fun isPrintable(buffer: Buffer): Boolean {
            return try {
                val prefixBuffer = Buffer()
                // Looks at no more than the first 64 bytes, copying them so the caller's buffer is
                // not consumed.
                val byteCount = if (buffer.size < 64) buffer.size else 64
                buffer.copyTo(prefixBuffer, 0, byteCount)
                // Checks at most 16 code points, and an empty buffer counts as printable. For
                // example, "ok\n" passes because newline is a whitespace control, while a zero
                // byte returns false. A multi-byte character cut at the 64-byte limit makes
                // readUtf8CodePoint throw EOFException, which is treated as not printable.
                for (i in 0..15) {
                    if (prefixBuffer.exhausted()) {
                        break
                    }
                    val codePoint = prefixBuffer.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                true
            } catch (e: EOFException) {
                false
            }
        }

        @JvmStatic
        private fun addTokenInterceptor() {
            clientBuilder.addInterceptor(
                TokenInterceptor.instance
            )
        }


        @JvmStatic
        fun setConnectTimeout(timeout: Long, timeUnit: TimeUnit): Builder {
            if (getConfig() != null) {
                getConfig()!!.connectTimeout = timeout
                getConfig()!!.connectTimeUnit = timeUnit
            }
            // The value is stored in config too, so a later init uses the same setting.
            // clientBuilder is updated even when config is null.
            clientBuilder.connectTimeout(timeout, timeUnit)
            return this
        }

        @JvmStatic
        fun setCookieJar(cookieJar: CookieJar) {
            if (getConfig() != null) {
                getConfig()!!.cookieJar = cookieJar
            }
            clientBuilder.cookieJar(cookieJar)

        }

        @JvmStatic
        fun clearCookies() {
            // A client is built only to read the current cookie jar. Only CookieJarAdapter stores
            // get cleared; any other jar is left untouched.
            val client = clientBuilder.build()
            if (client.cookieJar is CookieJarAdapter) {
                (client.cookieJar as CookieJarAdapter).cookieStore.clearAll()
            }
        }

        @JvmStatic
        fun setReadTimeout(timeout: Long, timeUnit: TimeUnit): Builder {
            if (getConfig() != null) {
                getConfig()!!.readTimeout = timeout
                getConfig()!!.readTimeUnit = timeUnit
            }
            clientBuilder.readTimeout(timeout, timeUnit)

            return this
        }

        @JvmStatic
        fun setWriteTimeout(timeout: Long, timeUnit: TimeUnit): Builder {
            if (getConfig() != null) {
                getConfig()!!.writeTimeout = timeout
                getConfig()!!.writeTimeUnit = timeUnit
            }
            clientBuilder.writeTimeout(timeout, timeUnit)
            return this
        }

        @JvmStatic
        fun config(config: NetConfig): Builder {
            // Keeps the caller's NetConfig object itself, so later header and timeout setters
            // change that same object.
            this.config = config
            return this

        }
    }

    init {
        // Runs only when a NetClient instance is created. The companion's init(context) also
        // installs this handler.
        RxJavaPlugins.setErrorHandler(UndeliverableErrorHandler)
    }
}
