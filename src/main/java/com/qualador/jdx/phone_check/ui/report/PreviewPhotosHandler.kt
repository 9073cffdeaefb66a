package com.qualador.jdx.phone_check.ui.report

import android.util.Log
import media.photo.preview.PhotoPreview
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem

class PreviewPhotosHandler(private val factory: ReportDetailAdapterFactory) : (Int, ArrayList<JdxPhotoItem>) -> Unit {
    override fun invoke(p1: Int, photos: ArrayList<JdxPhotoItem>) {
        showPreview(p1, photos)
    }

    /**
     * Position indexes into photos; the report number comes from the activity's report view model,
     * and 34678 identifies the preview's result.
     */
    private fun showPreview(position: Int, photos: ArrayList<JdxPhotoItem>) {
        Log.d("ReportDetailV2Activity", "preview photos = $photos")
        Log.d("ReportDetailV2Activity", "preview photos position = $position")
        val activity = factory.activity
        PhotoPreview.show(activity, photos, position, reportNo = reportViewModelFor(activity).getReportNo(), requestCode = 34678)
    }
}
