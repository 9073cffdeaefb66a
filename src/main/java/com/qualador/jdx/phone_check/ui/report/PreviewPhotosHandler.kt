/*
 * Opens the photo preview screen for a tapped photo. Invoking the handler logs the list and the
 * position, then starts PhotoPreviewActivity from the factory's activity.
 */
package com.qualador.jdx.phone_check.ui.report

import android.util.Log
import com.qualador.jdx.jdx_common.ui.PhotoPreviewActivity
import com.qualador.jdx.phone_check.ui.report.ReportDetailV2Activity.ReportDetailAdapterFactory
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem

/**
 * Implements the (Int, ArrayList<JdxPhotoItem>) -> Unit function type, so it can be passed
 * wherever such a callback lambda is expected.
 */
class PreviewPhotosHandler(private val factory: ReportDetailAdapterFactory) : (Int, ArrayList<JdxPhotoItem>) -> Unit {
    override fun invoke(position: Int, photos: ArrayList<JdxPhotoItem>) {
        showPreview(position, photos)
    }

    /**
     * Position indexes into photos, and 34678 identifies the preview's result.
     */
    private fun showPreview(position: Int, photos: ArrayList<JdxPhotoItem>) {
        Log.d("ReportDetailV2Activity", "preview photos = $photos")
        Log.d("ReportDetailV2Activity", "preview photos position = $position")
        val activity = factory.activity
        PhotoPreviewActivity.startFromActivity(activity, photos, position, true, 34678)
    }
}
