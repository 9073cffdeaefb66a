/*
 * Declares a retry check and a suspending message lookup, keyed by code.
 */
package app.net.client3

interface NetworkApi {
    /**
     * 是否重试, 这里可根据业务需求扩展
     */
    fun shouldRetry(code:Int): Boolean

    suspend fun fetchMessage(code: Int): String?

}
