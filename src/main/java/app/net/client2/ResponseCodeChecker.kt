package app.net.client2

/**
 * The envelope codes that mean success, for BaseResponse, SuperBaseModel and the OSS token: 200 and 0.
 */
object ResponseCodeChecker {
    fun check(code: Int): Boolean = code == 200 || code == 0

    /**
     * Same result as check; both names share one rule.
     */
    fun isSuccess(code: Int): Boolean = check(code)
}
