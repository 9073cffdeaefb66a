/*
 * Callback that receives the code and message of an unsuccessful API response.
 */
package app.net.converter

interface ApiCodeHandler {
    fun onApiError(apiCode: Int, resultMessage: String)
}
