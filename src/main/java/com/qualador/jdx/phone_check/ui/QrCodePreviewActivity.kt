/*
 * Shows a bitmap taken from the shared DataHolder under a fixed key as a full-screen preview, and
 * closes when the root container is tapped. If nothing is stored under that key, or the stored
 * value is not a Bitmap, the as? cast yields null and the image view is given no bitmap.
 */
package com.qualador.jdx.phone_check.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import app.common.DataHolder
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.phone_check.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class QrCodePreviewActivity: BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_qr_code_preview
    }

    override fun isToolbarEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRootBackgroundColor(android.R.color.white);
        findViewById<ImageView>(R.id.jdxzs_download_qr_code)?.also {
            it.setImageBitmap(DataHolder.INSTANCE.getData("jdx_download_qr_code") as? Bitmap);
        }
        findViewById<LinearLayout>(R.id.base_activity_root_container)?.setOnClickListener {
            // A tap anywhere on the root goes through normal back handling instead of calling
            // finish directly.
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
