package com.qualador.jdx.phone_check.ui.report

import com.qualador.jdx.phone_check.ui.report.ReportDetailV2Activity.ReportDetailAdapterFactory
import android.util.Log
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem

class RetryUploadHandler(private val factory: ReportDetailAdapterFactory) : (Int, JdxPhotoItem) -> Unit {
    override fun invoke(position: Int, photos: JdxPhotoItem) {
        retryUpload(position, photos)
    }

    /**
     * Position is not used; each call sends the photo again and adds another observer bound to the
     * activity's lifecycle.
     */
    private fun retryUpload(position: Int, photos: JdxPhotoItem) {
         Log.d("ReportDetailV2Activity", "upload retry photos")
         val activity = factory.activity
         reportViewModelFor(activity).getUploadRetryCount().observe(activity, getItemChangedObserver(activity))
         activity.uploadPhotos(listOf(photos))
    }
}
