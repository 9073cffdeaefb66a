/*
 * Handles the results WeChat sends back to this app. onCreate builds and registers the API object,
 * then hands it the launching intent, and onNewIntent does the same for later intents. The SDK
 * then calls onReq or onResp. Responses are wrapped in WechatResponse and posted on the default
 * EventBus, and both callbacks close the activity.
 */
package com.qualador.jdx.machineman.wxapi

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import app.jsbridge.WechatResponse
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Null until onCreate. Every use goes through ?., so calls made before then do nothing.
     */
    private var wxApi: IWXAPI? = null

    // registers the app with WeChat again whenever WeChat broadcasts ACTION_REFRESH_WXAPP
    private val wxRegisterReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            wxApi?.registerApp("YOUR_WECHAT_APP_ID")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        wxApi?.registerApp("YOUR_WECHAT_APP_ID")
        // This registration is undone in onDestroy, so the two calls must stay paired.
        registerReceiver(wxRegisterReceiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))

        try {
            wxApi?.handleIntent(intent, this)
        } catch (e: Exception) {
            // Errors from handleIntent are only printed, and onCreate returns normally.
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        unregisterReceiver(wxRegisterReceiver)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return this newest intent before the SDK reads it.
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        Log.d(TAG, "wx req type = ${req?.type}")
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // resp is passed on as received, possibly null. finish then closes the activity.
        EventBus.getDefault().post(WechatResponse(resp))
        finish()
    }

    companion object {
        private const val TAG = "WXEntryActivity"
    }
}
