/*
 * Singleton sharing one WebViewState; instance.state and state are the same object.
 */
package app.webview

object WebViewStateHolder {

    val instance: WebViewStateHolder get() = this

    val state = WebViewState()

}
