/*
 * Stand-in for the basewebview module's JsBridge WebView (lzyzsd JsBridge's BridgeWebView, not
 * served on Maven Central), with the member names the app calls: d = dispatchMessage,
 * i = handlerReturnData, f = flushMessageQueue. Same protocol: the page's WebViewJavascriptBridge
 * queues its calls and signals with a yy:// url, which the activity's WebViewClient hands to f()
 * and i(); the queue is fetched as JSON, each call goes to the handler registered under its
 * handlerName, and the handler's answer goes back with the call's callbackId as responseId.
 */
package com.qualador.pjt.basewebview.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.webview.callback.BridgeCallback;
import app.webview.callback.JsCallback;

public class BridgeWebView extends WebView {

    private static final String YY_RETURN_DATA = "yy://return/";
    private static final String JS_HANDLE_MESSAGE_FROM_JAVA =
            "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    private static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    private static final String FETCH_QUEUE = "_fetchQueue";

    private final Map<String, BridgeCallback> responseCallbacks = new HashMap<>();
    private final Map<String, JsCallback> messageHandlers = new HashMap<>();

    /** Messages queued before the bridge script is loaded; the activity dispatches them, then sets null. */
    public List<Message> startupMessage = new ArrayList<>();

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void registerHandler(String handlerName, JsCallback handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** handlerReturnData: yy://return/{function}/{data} */
    public void i(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        String functionName = slash < 0 ? rest : rest.substring(0, slash);
        String data = slash < 0 ? null : rest.substring(slash + 1);
        BridgeCallback f = responseCallbacks.remove(functionName);
        if (f != null) {
            f.respond(data);
        }
    }

    /** dispatchMessage */
    public void d(Message m) {
        String messageJson = m.toJson()
                .replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                .replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(String.format(JS_HANDLE_MESSAGE_FROM_JAVA, messageJson));
        }
    }

    /** flushMessageQueue */
    public void f() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) return;
        responseCallbacks.put(FETCH_QUEUE, data -> {
            for (Message m : Message.toList(data)) {
                final String callbackId = m.callbackId;
                BridgeCallback responseFunction = callbackId == null || callbackId.isEmpty()
                        ? responseData -> { }
                        : responseData -> {
                            Message response = new Message();
                            response.responseId = callbackId;
                            response.responseData = responseData;
                            queueMessage(response);
                        };
                // Answers from the page (responseId) and calls with no registered handler are
                // dropped; lzyzsd JsBridge routes them to the waiting callback or the default
                // handler.
                JsCallback handler = m.handlerName == null ? null : messageHandlers.get(m.handlerName);
                if (handler != null) {
                    handler.call(m.data, responseFunction);
                }
            }
        });
        loadUrl(JS_FETCH_QUEUE_FROM_JAVA);
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            d(m);
        }
    }

    /** One bridge message, as the page's WebViewJavascriptBridge writes and reads it. */
    public static class Message {
        String callbackId;
        String responseId;
        String responseData;
        String data;
        String handlerName;

        String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("callbackId", callbackId);
                json.put("data", data);
                json.put("handlerName", handlerName);
                json.put("responseData", responseData);
                json.put("responseId", responseId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        static List<Message> toList(String json) {
            List<Message> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Message m = new Message();
                    m.callbackId = o.has("callbackId") ? o.getString("callbackId") : null;
                    m.responseId = o.has("responseId") ? o.getString("responseId") : null;
                    m.responseData = o.has("responseData") ? o.getString("responseData") : null;
                    m.data = o.has("data") ? o.getString("data") : null;
                    m.handlerName = o.has("handlerName") ? o.getString("handlerName") : null;
                    list.add(m);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }
    }
}
