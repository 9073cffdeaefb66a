/*
 * Lets JavaScript, through the module name "JdxNavigator", open native screens and close the
 * current one. navigate converts the JavaScript parameter map into a Bundle and routes with
 * ARouter from the current activity. openWebView starts JdxWebActivity, popLogin opens the login
 * screen, and popToRoot finishes the current activity. Methods that need an activity log and
 * return when there is none.
 */
package com.qualador.jdx.jdx_common.rn

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.qualador.jdx.jdx_common.ui.JdxWebActivity
import com.qualador.pjt.basewebview.WebActivity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import app.common.text.EmptyNavigationCallback
import app.common.text.openLoginActivity
import app.common.text.toast as showToast

/**
 * The JavaScript name differs from the class name, so JavaScript code must use "JdxNavigator".
 */
class JdxNativeProtocol(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    override fun getName(): String {
        return "JdxNavigator"
    }

    @ReactMethod
    fun navigate(url: String, params: ReadableMap?) {
        Log.d("JdxReactNative", "navigate url = $url")
        Log.d("JdxReactNative", "params = $params")

        try {
            // Each entry is copied by its runtime type. Int and Long keep their exact types, while
            // any other Number goes through putDouble, so 2.5 is stored as a double.
            val bundle = Bundle()
            params?.toHashMap()?.forEach {
                val value: Any = it.value
                Log.d("JdxReactNative", "value = $value")
                // Values of other types, such as nested maps or lists, hit the empty else branch
                // and are left out of the bundle without any message.
                when (value) {
                    is Number -> {
                        Log.d("JdxReactNative", "put number value")
                        when (value) {
                            is Int -> bundle.putInt(it.key, value)
                            is Long -> bundle.putLong(it.key, value)
                            else -> bundle.putDouble(it.key, value.toDouble())
                        }
                    }
                    is IntArray -> {
                        bundle.putIntArray(it.key, value)
                    }
                    is Char -> {
                        bundle.putChar(it.key, value)
                    }
                    is CharArray -> {
                        bundle.putCharArray(it.key, value)
                    }
                    is String -> {
                        bundle.putString(it.key, value)
                    }
                    is CharSequence -> {
                        bundle.putCharSequence(it.key, value)
                    }
                    is Byte -> {
                        bundle.putByte(it.key, value)
                    }
                    is ByteArray -> {
                        bundle.putByteArray(it.key, value)
                    }
                    is Boolean -> {
                        bundle.putBoolean(it.key, value)
                    }
                    is BooleanArray -> {
                        bundle.putBooleanArray(it.key, value)
                    }
                    else -> {
                        //unsupported params type
                    }
                }
            }
            // The bundle is built before this check, but with no activity nothing is opened.
            val currentActivity = currentActivity
            if (currentActivity == null) {
                Log.e("JdxReactNative", "navigate err: currentActivity is null!")
                return
            }
            // The current activity is the navigation context. An unknown route is reported through
            // NavigateFailCallback.onLost instead of an exception.
            val any = ARouter.getInstance().build(url).with(bundle).navigation(currentActivity, NavigateFailCallback(url, bundle))

            if (any == null) {
                Log.e("JdxReactNative", "navigate err: currentActivity is null!")
                return
            }
        } catch (e: Exception) {
            "页面路由不存在：$url".showToast()
            // Any exception, including one raised during bundle conversion, shows the same
            // route-missing toast naming the url.
            Log.e("JdxReactNative", "navigate err: $e")
        }
    }

    /**
     * Only onLost is overridden. Every other navigation outcome keeps EmptyNavigationCallback's
     * behaviour.
     */
    class NavigateFailCallback(private val url: String, private val bundle: Bundle) : EmptyNavigationCallback() {
        override fun onLost(postcard: Postcard?) {
            super.onLost(postcard)
            "页面路由不存在：$url".showToast()
        }
    }

    @ReactMethod
    fun openWebView(url: String, title: String) {
        try {
            val currentActivity = currentActivity
            if (currentActivity == null) {
                Log.e("JdxReactNative", "open WebView err: currentActivity is null!")
                return
            }
            val intent = Intent(currentActivity, JdxWebActivity::class.java)
            // The page opens with its toolbar shown, and the JavaScript title and URL are passed
            // through unchanged.
            intent.putExtras(WebActivity.createBundle(title = title, webUrl = url, showToolBar = true))
            currentActivity.startActivity(intent)
        } catch (e: Exception) {
            Log.e("JdxReactNative", "open webview err: $e")
        }
    }

    @ReactMethod
    fun popLogin() {
        // Opens the login screen directly, whereas JdxNativeModule.popLogin only posts a logout
        // event.
        openLoginActivity()
    }

    @ReactMethod
    fun popToRoot() {
        try {
            Log.d("JdxReactNative", "currentActivity = ${currentActivity?.componentName}")
            val currentActivity = currentActivity
            if (currentActivity == null) {
                Log.e("JdxReactNative", "popToRoot err: currentActivity is null!")
                return
            }
            // Only the current activity is finished, so earlier activities stay on the back stack.
            currentActivity.finish()
        } catch (e: Exception) {
            "无法关闭 Activity ${currentActivity?.componentName}".showToast()
            Log.e("JdxReactNative", "popToRoot err: $e")
        }
    }
}
