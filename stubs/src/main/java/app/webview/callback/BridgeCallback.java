/*
 * Stand-in for the JsBridge library's response callback (lzyzsd JsBridge's CallBackFunction, as the
 * basewebview module names it; the library is not served on Maven Central): respond(data) answers
 * the page's call.
 */
package app.webview.callback;

public interface BridgeCallback {
    void respond(String data);
}
