/*
 * Full-screen tip page reached through its router path. It shows the static layout content on a
 * white background, with a close icon that finishes the activity. The base activity's own toolbar
 * handling and up navigation are turned off, while getToolbar still returns the toolbar view found
 * in the layout.
 */
package com.qualador.jdx.phone_check.ui

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.phone_check.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@Route(path = "/phone_check/imei_search_tip_activity")
class ImeiSearchTipActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_imei_search_tip
    }

    override fun isToolbarEnabled(): Boolean {
        return false;
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.imei_search_tip_toolbar)
    }

    override fun isHomeAsUpEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRootBackgroundColor(android.R.color.white)
        findViewById<ImageView>(R.id.imei_search_tip_close)?.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        };
    }
}
