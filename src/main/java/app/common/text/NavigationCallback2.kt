package app.common.text

/**
 * Reports the result of a navigation attempt, either success or a code with a message.
 */
interface NavigationCallback2 {

    /**
     * Arrival.
     */
    fun onSuccess()

    /**
     * Lost your way.
     */
    fun onError(code: Int, error: String)

}
