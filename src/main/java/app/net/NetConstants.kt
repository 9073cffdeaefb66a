/*
 * Holds shared network constants. The timeout is NetConfig's default connect timeout, in seconds.
 */
package app.net

object NetConstants {
    /**
     * 网络请求的默认超时时间
     * 可以按照实际业务进行调整！
     */
    const val DEFAULT_TIMEOUT_SECONDS = 30L
}
