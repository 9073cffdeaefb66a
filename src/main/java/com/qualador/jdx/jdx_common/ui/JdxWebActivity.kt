/*
 * Hosts the shared web page screen: it reads an intent flag once to decide whether to zero the top
 * padding after turning on system-window fitting, and on every start it restores the user cookie
 * in the shared web view state from the stored token and merchant id.
 */
package com.qualador.jdx.jdx_common.ui

import android.os.Bundle
import app.data.user.UserSession
import app.data.user.UserTokenStore
import app.webview.WebViewStateHolder
import app.ui.ActivityUtils
import com.qualador.pjt.basewebview.WebActivity

/**
 * JDX 的 WebActivity，可通过 Intent 参数决定是否重置顶部 insets。
 */
class JdxWebActivity : WebActivity() {
    companion object {
        /**
         * Intent 参数：为 true 时把顶部 padding 置零。
         */
        const val EXTRA_RESET_TOP_INSETS = "web_reset_top_insets"
    }

    /**
     * Lazy, so the intent is read on first use in onCreate; a missing extra counts as false.
     */
    private val resetTopInsets: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_RESET_TOP_INSETS, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isResetTopInsets()) {
            ActivityUtils.setFitsSystemWindows(this, true)
            // The padding is set after fitting is turned on, so zero is the last top padding this
            // method applies.
            ActivityUtils.setTopPadding(this, 0)
        } else {
            ActivityUtils.setFitsSystemWindows(this, true)
        }
    }

    /**
     * 每次进入前台时，若没有用户 cookie 或其 token 为空，则重新写入一份。
     */
    override fun onStart() {
        super.onStart()
        val state = WebViewStateHolder.instance
        val userCookie = state.state.userCookieInfo
        if (userCookie == null || userCookie.token.isBlank()) {
            // The merchant id is stored in its string form.
            state.state.updateUserCookie(UserTokenStore.getToken(), UserSession.getMerchantId().toString())
        }
    }

    private fun isResetTopInsets(): Boolean = resetTopInsets
}
