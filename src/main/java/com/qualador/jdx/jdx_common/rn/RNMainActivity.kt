/*
 * Hosts the "jdxRN" React Native component and chooses its start page from intent extras. The
 * delegate uses a gesture-handler root view. When the intent has no data URI but does have a
 * "page" extra, it builds launch options with RnUtils.buildPageJson, a fresh random appKey and any
 * "extraBundle" JSON. Touch dispatch is limited to basic pointer actions, and each resume posts an
 * RNPing event to React Native.
 */
package com.qualador.jdx.jdx_common.rn

import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import app.rn.preload.RnUtils
import app.ui.ActivityUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.google.gson.JsonParser
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView
import java.util.UUID

@Route(path = "/phone_common/rn_main_activity")
class RNMainActivity : ReactActivity() {
    /**
     * Replaced by a new UUID on every getLaunchOptions call. It is passed both inside the page
     * JSON and as a separate "appKey" option.
     */
    private var appKey: String = ""

    override fun getMainComponentName(): String {
        return "jdxRN"
    }

    override fun createReactActivityDelegate(): ReactActivityDelegate {
        return object : ReactActivityDelegate(this, mainComponentName) {
            override fun createRootView(): RNGestureHandlerEnabledRootView {
                Log.d("RNMainActivity", "createRootView -> ")
                return RNGestureHandlerEnabledRootView(this@RNMainActivity)
            }

            override fun getLaunchOptions(): Bundle? {
                Log.d("RNMainActivity", "getLaunchOptions ->")
                appKey = UUID.randomUUID().toString()
                // A data URI or a missing "page" extra both end in null, so the component starts
                // without initial properties.
                if (this@RNMainActivity.intent?.data == null) {
                    this@RNMainActivity.intent?.getStringExtra("page")?.let {
                        Log.d("RNMainActivity", "page = $it")
                        val extraBundle = this@RNMainActivity.intent?.getStringExtra("extraBundle")
                        Log.d("RNMainActivity", "extra bundle = $extraBundle")
                        val bundleString =
                            RnUtils.buildPageJson(appKey, it, kotlin.run {
                                if (!extraBundle.isNullOrBlank()) {
                                    // Parsing and re-serialising compacts the extra JSON, for
                                    // example '{ "a" : 1 }' becomes '{"a":1}'. A null or blank
                                    // extra passes an empty string.
                                    JsonParser.parseString(extraBundle).toString()
                                } else ""
                            })
                        Log.d("RNMainActivity", "bundle string = $bundleString")
                        return Bundle().apply {
                            putString("initialProperties", bundleString)
                            putString("appKey", appKey)
                        }
                    }
                }
                return null
            }
        }
    }

    /**
     * Only down, up, move, scroll, cancel and pointer down/up go to the React view; all other
     * actions are consumed without dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val it = ev?.actionMasked
        if (it == MotionEvent.ACTION_DOWN || it == MotionEvent.ACTION_UP || it == MotionEvent.ACTION_MOVE || it == MotionEvent.ACTION_SCROLL ||
            it == MotionEvent.ACTION_CANCEL || it == MotionEvent.ACTION_POINTER_DOWN || it == MotionEvent.ACTION_POINTER_UP) {
            super.dispatchTouchEvent(ev)
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.setTransparentStatusBar(this)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including the first, with a null value.
        RnUtils.postNativeEvent(RNEvent("RNPing", null))
    }


}
