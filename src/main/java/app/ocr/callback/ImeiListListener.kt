/*
 * Callback interface that delivers a list of result strings at once.
 */
package app.ocr.callback

interface ImeiListListener {

    fun onImeisReceived(result: List<String>)
}
