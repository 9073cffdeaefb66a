/*
 * Callback interface that hands one result string to its implementer.
 */
package app.ocr.callback

interface TextListener {

    fun onTextReceived(result: String)
}
