/*
 * Sets up shared WebView configuration inside a background job. Both actions fill in
 * WebViewStateHolder.state on first use: they register the close handler and set the cookie,
 * version, app and bridge settings. After that, ACTION_INIT_WEBVIEW_USER_INFO only refreshes the
 * token and merchant id in the cookie. A volatile companion flag records whether setup has run.
 * onDestroy clears it, so work queued after the service is destroyed runs the full setup again.
 */
package com.qualador.jdx.jdx_common.services

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import android.webkit.WebView
import androidx.core.app.JobIntentService
import app.info.AppInfo
import app.jsbridge.JsBridgeRegisters
import app.jsbridge.WebViewCloseHandler
import app.data.user.UserTokenStore
import app.data.user.UserSession
import app.common.text.WebViewSchemeParser
import app.webview.UserCookieInfo
import app.webview.WebViewStateHolder

class WebProcessInitService : JobIntentService() {

    companion object {
        private const val TAG = "WebProcessInitService"
        /**
         * Kept separate from the upgrade job's ID, so the two services' work queues stay apart.
         */
        private const val JOB_ID = 654444392
        const val ACTION_INIT_JDX_WEB = "action_init_jdx_web"
        const val ACTION_INIT_WEBVIEW_USER_INFO = "action_init_webview_user_info"

        @Volatile
        private var webViewInitialized: Boolean = false

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            // Every request is queued; whether it runs setup or a refresh is decided in
            // onHandleWork.
            JobIntentService.enqueueWork(context, ComponentName(context, WebProcessInitService::class.java), JOB_ID, work)
        }

        @JvmStatic
        fun isWebViewInitialized(): Boolean = webViewInitialized
    }

    private var webView: WebView? = null

    override fun onHandleWork(intent: Intent) {
        Log.d(TAG, "jdx_web process init service started!")
        when (intent.action) {
            ACTION_INIT_JDX_WEB -> {
                Log.d(TAG, "start init WebView, mWebViewInitialed = $webViewInitialized")
                if (!webViewInitialized) {
                    // The flag is set before initWebView, so the next intent handled on this
                    // worker takes the refresh path.
                    webViewInitialized = true
                    initWebView()
                }
            }

            ACTION_INIT_WEBVIEW_USER_INFO -> {
                Log.d(TAG, "start update webview user info")
                // If a user-info request arrives before any setup, it runs the full setup, which
                // already reads the current token and merchant id.
                if (!webViewInitialized) {
                    webViewInitialized = true
                    initWebView()
                } else {
                    updateUserInfo()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "WebProcessInitService onDestroy!")
        // Resetting here makes the next job after the service stops repeat initWebView instead of
        // only updating the cookie.
        webViewInitialized = false
    }

    private fun initWebView() {
        // Must run before the state is filled in, because bridgeHandlers reads the register list,
        // and WebViewCloseHandler has to be in it.
        initCommonConfig()
        WebViewStateHolder.state.apply {
            // The cookie info pairs the stored token with the merchant id converted to a string.
            userCookieInfo = UserCookieInfo(UserTokenStore.getToken(), UserSession.getMerchantId().toString())
            cookies = mutableListOf("jdxapp", "optapp")
            xVersion = "v10921"
            appId = AppInfo.webTitle()
            appVersion = AppInfo.versionName
            disablePullRefresh = false
            uriHandler = WebViewSchemeParser()
            bridgeHandlers = JsBridgeRegisters.getRegisters()
        }
    }

    private fun initCommonConfig() {
        JsBridgeRegisters.addRegister(WebViewCloseHandler())
    }

    private fun updateUserInfo() {
        // Only the cookie values change; the other state fields set in initWebView stay as they
        // are.
        WebViewStateHolder.state.updateUserCookie(
            UserTokenStore.getToken(),
            UserSession.getMerchantId().toString()
        )
    }

}
