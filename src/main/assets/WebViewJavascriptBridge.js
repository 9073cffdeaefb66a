/*
 * The page side of the app's JS bridge, on the yy:// protocol of the app's BridgeWebView.
 * A page calls the app with WebViewJavascriptBridge.callHandler(name, data, callback): the call is
 * queued and the app is signalled with yy://__QUEUE_MESSAGE__/; the app then runs _fetchQueue(),
 * which hands it the queued calls as JSON in yy://return/_fetchQueue/<encoded JSON>. The app's
 * answers (and its own calls to handlers the page set with registerHandler) come back through
 * _handleMessageFromNative(json). Messages carry handlerName, data, callbackId, responseId and
 * responseData. The app loads this script at the end of each page as one javascript: line, so
 * every statement ends with a semicolon and comments are block comments.
 */
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var queue = [];
    var handlers = {};
    var callbacks = {};
    var lastCallbackId = 0;

    /* Two frames, so that a queue signal does not replace a queue being handed over. */
    function newFrame() {
        var frame = document.createElement("iframe");
        frame.style.display = "none";
        document.documentElement.appendChild(frame);
        return frame;
    }
    var signalFrame = newFrame();
    var returnFrame = newFrame();

    function send(message) {
        queue.push(message);
        signalFrame.src = "yy://__QUEUE_MESSAGE__/";
    }

    function callHandler(handlerName, data, callback) {
        var message = {handlerName: handlerName, data: data};
        if (typeof callback === "function") {
            lastCallbackId += 1;
            message.callbackId = "cb_" + lastCallbackId + "_" + new Date().getTime();
            callbacks[message.callbackId] = callback;
        }
        send(message);
    }

    function registerHandler(handlerName, handler) {
        handlers[handlerName] = handler;
    }

    function fetchQueue() {
        if (queue.length === 0) {
            return;
        }
        var json = JSON.stringify(queue);
        queue = [];
        returnFrame.src = "yy://return/_fetchQueue/" + encodeURIComponent(json);
    }

    function handleMessageFromNative(json) {
        var message = JSON.parse(json);
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            delete callbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
            }
            return;
        }
        var handler = handlers[message.handlerName];
        if (!handler) {
            return;
        }
        handler(message.data, function (responseData) {
            if (message.callbackId) {
                send({responseId: message.callbackId, responseData: responseData});
            }
        });
    }

    window.WebViewJavascriptBridge = {
        callHandler: callHandler,
        registerHandler: registerHandler,
        _fetchQueue: fetchQueue,
        _handleMessageFromNative: handleMessageFromNative
    };
    var ready = document.createEvent("Events");
    ready.initEvent("WebViewJavascriptBridgeReady", false, false);
    ready.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(ready);
})();
