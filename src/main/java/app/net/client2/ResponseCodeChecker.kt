package app.net.client2

/**
 * The envelope codes that mean success: 200, and 0 as SuperBaseModel also takes it.
 */
object ResponseCodeChecker {
    fun check(code: Int): Boolean = code == 200 || code == 0
}
