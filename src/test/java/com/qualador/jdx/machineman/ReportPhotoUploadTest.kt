/*
 * Drives a report's photo section end to end. The test seeds a user and a report on the backend,
 * opens the report through WebViewNavigator, and walks the guided camera through its four required
 * slots. It then passes the camera's result to the report by hand. Next it waits until the backend
 * holds four pictures and every gallery photo is marked STATUS_UPLOAD_SUCCEED, and compares the
 * uploaded bytes with the files that were shot. Finally it reopens the report to check that the
 * gallery rebuilds the same URLs from the backend. The gallery helper scrolls the report list to
 * its end on every call, because the photo row is only found once it is bound.
 */
package com.qualador.jdx.machineman

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.text.WebViewNavigator
import app.scanner.upload.status.UploadStatus
import com.qualador.jdx.jdx_common.widgets.PhotoGridGallery
import com.qualador.jdx.machineman.CameraFrames.tapAddPhoto
import com.qualador.jdx.machineman.CameraFrames.capturing
import com.qualador.jdx.machineman.CameraFrames.picture
import com.qualador.jdx.machineman.CameraFrames.shoot
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.StandinReport
import standin.backend.addReport
import standin.backend.reportPictures

/**
 * The four photos taken with the guided camera from the report's photo section come back to the report, are uploaded to the
 * stand-in and show, uploaded, in the photo section; the report opened again shows them from the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ReportPhotoUploadTest {
    @Test
    fun takenPhotosAreUploadedAndShowOnReopening() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138043", "郑回收", 4)
        val home = AppLauncher.logInToHome(backend, "13800138043")
        backend.addReport(RuntimeEnvironment.getApplication().getString(R.string.report_data_key),
            StandinReport("BG2026003", "iPhone 13 128G", "356789012345680", "F2LX3", 2600, mapOf("电池" to true), mapOf("WiFi" to true)))
        WebViewNavigator.openReportDetail(home, "BG2026003")
        val report = AppLauncher.nextActivity()
        waitUntil { report.shows("iPhone 13 128G") }

        tapAddPhoto(report)
        val camera = AppLauncher.nextActivity()
        // Before each click, the slot label must show and the capture button must be visible. The
        // shot for index i is built from 0x331100 * (i + 1), so the four pictures differ: i = 0
        // gives 0x331100 and i = 3 gives 0xCC4400. mapIndexed keeps the shots in slot order for
        // the byte comparison below.
        val shots = listOf("1/4 屏幕照片", "2/4 充电口/螺丝孔", "3/4 机身背面", "4/4 机身侧面").mapIndexed { i, slot ->
            waitUntil { camera.shows(slot) && camera.view<View>(R.id.camera_go_to_capture).isShown }
            camera.view<View>(R.id.camera_go_to_capture).performClick()
            waitUntil { capturing(camera) }
            picture(0x331100 * (i + 1)).also { shoot(camera, it) }
        }
        // After the fourth required slot, the camera moves on to the optional detail slot. Its
        // done button only works once it is enabled.
        waitUntil { camera.shows("细节补充(非必拍)") && camera.view<View>(R.id.camera_capture_done_1).isEnabled }
        camera.view<View>(R.id.camera_capture_done_1).performClick()
        waitUntil { camera.isFinishing }
        // Robolectric does not deliver activity results by itself, so the camera's result code and
        // intent are handed to the report explicitly. Without this, the report never receives the
        // photos.
        shadowOf(report).receiveResult(camera.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)

        // Both sides must settle: four pictures stored on the backend, and every gallery photo
        // marked uploaded. gallery returns null while the row is unbound, which keeps the
        // condition false.
        waitUntil { backend.reportPictures("BG2026003").size == 4 && gallery(report)?.photos?.all { it.uploadStatus == UploadStatus.STATUS_UPLOAD_SUCCEED } == true }
        // The uploaded bytes must match the captured files one for one and in order.
        assertEquals(shots.map { it.readBytes().toList() }, backend.reportPictures("BG2026003").map { it.toList() })
        // Each photo must have a loopback server URL and must still keep its local path.
        assertEquals(4, gallery(report)!!.photos.count { it.url!!.startsWith("http://127.0.0.1") && it.path != null })

        WebViewNavigator.openReportDetail(home, "BG2026003")
        val reopened = AppLauncher.nextActivity()
        waitUntil { gallery(reopened)?.photos?.size == 4 }
        // The reopened report gets its photos from the backend and must list the same URLs in the
        // same order.
        assertEquals(gallery(report)!!.photos.map { it.url }, gallery(reopened)!!.photos.map { it.url })
        backend.shutdown()
    }

    /** The report's photo section, scrolled to as a user scrolls down the report. */
    private fun gallery(report: Activity): PhotoGridGallery? = report.view<RecyclerView>(R.id.report_detail_v2_list).run {
        // Scrolling to the last item binds the photo row, and findViewById returns null if that
        // row is still not attached. An empty adapter would make the target position -1.
        scrollToPosition(adapter!!.itemCount - 1)
        findViewById(R.id.report_detail_v2_pictures_list)
    }
}
