/*
 * Stand-in for the JsBridge library's handler (lzyzsd JsBridge's BridgeHandler, as the basewebview
 * module names it; the library is not served on Maven Central): called with the data of a page's
 * call and the callback that answers it.
 */
package app.webview.callback;

public interface JsCallback {
    void call(String data, BridgeCallback function);
}
