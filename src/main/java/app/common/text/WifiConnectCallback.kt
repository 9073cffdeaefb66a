package app.common.text

/**
 * Reports the result of a Wi-Fi connect attempt, either success or a code with a message.
 */
interface WifiConnectCallback {

    /**
     * Connected.
     */
    fun onSuccess()

    /**
     * Connect failed.
     */
    fun onError(code: Int, error: String)

}
