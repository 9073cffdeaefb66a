/*
 * Shows a guide screen whose buy-now button opens the platform rule page through WebViewNavigator.
 * It can be opened through the router path on the class or by calling Launcher.launch with any
 * Context.
 */
package com.qualador.jdx.machineman.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import app.common.text.WebViewNavigator
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.machineman.R
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/jdx_app/bought_box_guide_activity")
class BoughtBoxGuideActivity : BaseActivity() {

    companion object Launcher {
        fun launch(context: Context) {
            context.startActivity(Intent(context, BoughtBoxGuideActivity::class.java))
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_bought_box_guide
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe call skips the listener when the layout has no buy_now view, so the screen
        // still opens without one.
        findViewById<AppCompatButton>(R.id.buy_now)?.setOnClickListener {
            WebViewNavigator.openPlatformRulePage(this@BoughtBoxGuideActivity)
        }
    }

}
