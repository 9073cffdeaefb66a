/*
 * Gives React Native JavaScript access to app, device and user values, and turns JavaScript
 * requests into native actions. Each getter calls its callback once. If the lookup throws, the
 * getter sends a fixed fallback instead, so a JavaScript caller always gets an answer. Action
 * methods work in one of three ways: they post an RNEvent through RnUtils, they enqueue
 * VersionCheckService work, or they open the rn_event_handler_activity route through ARouter with
 * an RNEvent attached. post sends data the other way, from native code into JavaScript listeners.
 * Avatar saving decodes the image with Glide and writes it to the gallery on an IO coroutine.
 */
package com.qualador.jdx.jdx_common.rn

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import com.qualador.jdx.frame_core.base.BaseApplication
import com.qualador.jdx.jdx_common.JdxApplication
import com.qualador.jdx.jdx_common.upgrade.VersionCheckService
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import app.recycle.dialog.BaseApiConfig
import app.recycle.dialog.BaseApiType
import app.rn.preload.RnUtils
import app.data.user.UserSession
import app.data.user.UserTokenStore
import app.common.text.callPhone
import app.common.text.toast as showToast
import app.net.client3.HttpHeaders
import app.info.AppInfo
import app.common.DeviceIdFactory
import app.common.saveBitmapToGallery
import app.net.sign.JaqSigner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class JdxNativeModule(private val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    private val SCREEN_NAME = "com.qualador.jdx.jdx_common.rn.RNMainActivity"

    /**
     * JavaScript looks this module up by this exact string, so renaming it breaks every JavaScript
     * call site.
     */
    override fun getName(): String {
        return "JdxNativeModule"
    }

    /**
     * The payload is one string, so JavaScript listeners must parse any structure out of it
     * themselves.
     */
    fun post(eventName: String, params: String) {
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    @ReactMethod
    fun getAppID(callback: Callback) {
        // A missing or failing value produces an empty string rather than no callback at all, so a
        // JavaScript caller awaiting it never hangs.
        try {
            val dbKey = AppInfo.webTitle()
            callback.invoke(dbKey)
        } catch (e: Exception) {
            callback.invoke("")
        }
    }

    @ReactMethod
    fun isC2b(callback: Callback) {
        // Always answers false without looking anything up.
        callback.invoke(false)
    }

    @ReactMethod
    fun getVersionCode(callback: Callback) {
        try {
            callback.invoke(AppInfo.versionName)
        } catch (e: Exception) {
            callback.invoke("")
        }
    }

    @ReactMethod
    fun getUserAgent(callback: Callback) {
        try {
            callback.invoke(HttpHeaders.buildUserAgent())
        } catch (e: Exception) {
            callback.invoke("")
        }
    }

    @ReactMethod
    fun getAccessToken(callback: Callback) {
        try {
            callback.invoke(UserTokenStore.getToken())
        } catch (e: Exception) {
            callback.invoke("")
        }
    }

    @ReactMethod
    fun getApiEnv(callback: Callback) {
        try {
            callback.invoke(BaseApiConfig.getEnvName())
        } catch (e: Exception) {
            // When the lookup fails, the fallback is the product environment type rather than an
            // empty string, so JavaScript always receives an environment name.
            callback.invoke(BaseApiType.BASE_API_PRODUCT.type)
        }
    }

    @ReactMethod
    fun getDeviceID(callback: Callback) {
        try {
            // A new DeviceIdFactory is created on every call.
            callback.invoke(DeviceIdFactory(context).getUuidString())
        } catch (e: Exception) {
            callback.invoke("")
        }
    }

    @ReactMethod
    fun getMerchantId(callback: Callback) {
        try {
            callback.invoke(UserSession.getMerchantId().toString())
        } catch (e: Exception) {
            // "-1" acts as the failure marker here, instead of the empty string used by the other
            // getters.
            callback.invoke("-1")
        }
    }

    @ReactMethod
    fun getNameAndPhone(callback: Callback) {
        try {
            // The result is a JSON text such as {"name":"A","phone":"1"} that JavaScript must
            // parse. The "{}" fallback keeps that parse from failing.
            callback.invoke(
                JSONObject()
                    .put("name", UserSession.getUserName())
                    .put("phone", UserSession.getUserPhone())
                    .toString()
            )
        } catch (e: Exception) {
            callback.invoke("{}")
        }
    }

    @ReactMethod
    fun getXVersion(callback: Callback) {
        try {
            // Despite the method name, the value returned is BaseApiConfig.getHdUrl.
            callback.invoke(BaseApiConfig.getHdUrl())
        } catch (e: Exception) {
            callback.invoke("")
        }
    }

    @ReactMethod
    fun getDistinctId(callback: Callback) {
        try {
            // Uses the same source as getDeviceID, so both methods return the same string.
            callback.invoke(DeviceIdFactory(context).getUuidString())
        } catch (e: Exception) {
            callback.invoke("")
        }
    }

    @ReactMethod
    fun getWtoken(params: String, wTokenCallBack: Callback) {
        // Signing happens only when the application object is a JdxApplication. Any other
        // application gets an empty string, and exceptions from JaqSigner are not caught here.
        if (context.applicationContext is JdxApplication) {
            wTokenCallBack.invoke(JaqSigner.sign(params))
            return
        }
        wTokenCallBack.invoke("")
    }

    /**
     * Because the method is blocking synchronous, the JavaScript thread waits until RnUtils has
     * taken the event. The ReadableMap is copied into a HashMap for RNEvent.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun postNativeEvent(eventName: String, eventParams: ReadableMap) {
        Log.d("JdxNativeModule", "event name = $eventName, eventParams: $eventParams")
        RnUtils.postNativeEvent(RNEvent(eventName, eventParams.toHashMap()))
    }

    @ReactMethod
    fun handleResponseCode(code: Int, message: String) {
        // Only this exact code starts a version check. Every other code, and the message, is
        // ignored.
        if (code == 10000402) {
            VersionCheckService.enqueueAction(context)
        }
    }

    @ReactMethod
    fun setRNLogMessage(log: String) {
        // The text travels as an RNLogMessage event under the key "log".
        RnUtils.postNativeEvent(RNEvent("RNLogMessage", HashMap<String, Any>().apply { put("log", log) }))
    }

    @ReactMethod
    fun popLogin() {
        // Posts a "logout" event with no value. JdxNavigator.popLogin, by contrast, opens the
        // login screen directly.
        RnUtils.postNativeEvent(RNEvent("logout", null))
    }

    @ReactMethod
    fun callTelephoneNumber(phoneNo: String) {
        Log.d("JdxNativeModule", "phoneNo = $phoneNo")
        callPhone(phoneNo)
    }

    @ReactMethod
    fun contactCustomer() {
        RnUtils.postNativeEvent(RNEvent("contactCustomer", null))
    }

    @ReactMethod
    fun updateApp() {
        // Enqueues the version check unconditionally, with no response code test.
        VersionCheckService.enqueueAction(context)
    }

    @ReactMethod
    fun saveUserAvatar(url: String?) {
        Log.d("JdxNativeModule", "user avatar url = $url")

        // A null, empty or whitespace-only URL returns before any image load starts.
        if (url.isNullOrBlank()) {
            return;
        }

        // The request is bound to the application rather than an activity, so it is not cancelled
        // when a screen closes.
        Glide.with(BaseApplication.mApplication)
            .asBitmap()
            .load(url)
            .into(AvatarTarget())
    }

    /**
     * Each save creates a new target that receives the decoded bitmap.
     */
    class AvatarTarget : CustomTarget<Bitmap>() {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // The gallery write runs on the IO dispatcher in a scope that nothing keeps or
            // cancels.
            CoroutineScope(Dispatchers.IO).launch {
                // The name includes the current time in milliseconds, for example
                // jdx_photo_1700000000000, so repeated saves do not collide.
                val uri =
                    saveBitmapToGallery(resource, "jdx_photo", "jdx_photo_${System.currentTimeMillis()}")
                Log.d("JdxNativeModule", "result = $uri")

                // The toast appears only when the gallery write returns a URI. A null result is
                // logged with no user feedback.
                if (uri != null) {
                    "保存成功".showToast()
                }
            }
        }

        /**
         * The target keeps no reference to the bitmap, so clearing only logs.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            Log.d("JdxNativeModule", "on load cleared!")
        }

    }


    @ReactMethod
    fun showCancleResonPop(params: ReadableMap) {
        // An empty map opens nothing. A non-empty map is converted again and sent as a
        // "cancelDialog" event under the extra "jdx_rn_event".
        if (params.toHashMap().isNotEmpty()) {
            ARouter.getInstance().build("/jdx_common/rn_event_handler_activity")
                .withParcelable("jdx_rn_event", RNEvent("cancelDialog", params.toHashMap()))
                .navigation()
        }
    }

    @ReactMethod
    fun openBarcodeScanner(tip: String) {
        Log.d("JdxNativeModule", "start barcode scanner")
        // The tip text reaches the handler under the key "tip" of a "barcodeScanner" event.
        ARouter.getInstance().build("/jdx_common/rn_event_handler_activity")
            .withParcelable("jdx_rn_event", RNEvent("barcodeScanner", HashMap<String, Any>().apply { put("tip", tip) }))
            .navigation()
    }

    @ReactMethod
    fun openBarcodeDefaultScanner() {
        // This event carries no value map.
        ARouter.getInstance().build("/jdx_common/rn_event_handler_activity")
            .withParcelable("jdx_rn_event", RNEvent("barcodeDefaultScanner", null))
            .navigation()
    }
}
