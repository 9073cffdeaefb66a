/*
 * Sets up a user, a stored report and two of its photos on a local backend, opens the report
 * detail, then drives the camera through shooting, moving between slots and retaking before
 * reading back what the camera returns. The CameraFrames helpers make the pictures (picture),
 * report when the camera is ready for a frame (capturing) and feed a frame to it (shoot). Each
 * shot follows the same order: click camera_go_to_capture, wait for capturing, then shoot.
 * waitUntil polls a condition, so every screen change is awaited before the next tap.
 */
package com.qualador.jdx.machineman

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.text.WebViewNavigator
import com.qualador.jdx.machineman.CameraFrames.tapAddPhoto
import com.qualador.jdx.machineman.CameraFrames.capturing
import com.qualador.jdx.machineman.CameraFrames.picture
import com.qualador.jdx.machineman.CameraFrames.shoot
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem
import me.garririx.barcode_scanner.camera.ui.CameraActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.StandinReport
import standin.backend.addReportPhoto
import standin.backend.addReport
import java.io.File

/**
 * The report's photo section adds photos with the guided camera: with two photos in the section, the camera opens at the
 * third slot; the third and fourth are taken, the third retaken, and all four come back as result_camera_pics.
 */
@RunWith(RobolectricTestRunner::class)
class CameraPhotosTest {
    @Test
    fun twoSlotsTakenAndOneRetakenComeBack() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138042", "吴回收", 4)
        val home = AppLauncher.logInToHome(backend, "13800138042")
        // The report is stored under a key read from the app's own resources, and its number must
        // match the one opened below and the one the photos attach to.
        backend.addReport(RuntimeEnvironment.getApplication().getString(R.string.report_data_key),
            StandinReport("BG2026002", "iPhone 12 64G", "356789012345679", "F2LX2", 1800, mapOf("电池" to true), mapOf("WiFi" to true)))
        // Keeps the URL the backend returns for each photo in the order 屏幕, 底部, so it can be
        // compared with the first two returned items.
        val urls = listOf("屏幕", "底部").map { backend.addReportPhoto("BG2026002", it, picture(0xCC3333).readBytes()) }
        WebViewNavigator.openReportDetail(home, "BG2026002")
        val report = AppLauncher.nextActivity()
        waitUntil { report.shows("iPhone 12 64G") }

        // With two photos already in the section, the camera is expected to open at slot 3 of 4.
        tapAddPhoto(report)
        val camera = AppLauncher.nextActivity() as CameraActivity
        waitUntil { camera.shows("3/4 机身背面") && camera.view<View>(R.id.camera_go_to_capture).isShown }

        val back = picture(0x3366CC)
        camera.view<View>(R.id.camera_go_to_capture).performClick()
        // shoot is only called once capturing reports true, so the frame arrives while the camera
        // is taking a picture.
        waitUntil { capturing(camera) }
        shoot(camera, back)
        waitUntil { camera.shows("4/4 机身侧面") && camera.view<View>(R.id.camera_go_to_capture).isShown }
        camera.view<View>(R.id.camera_go_to_capture).performClick()
        waitUntil { capturing(camera) }
        shoot(camera, picture(0x996633))
        // After the fourth slot the camera moves to the optional detail slot, which is the state
        // where earlier slots are retaken.
        waitUntil { camera.shows("细节补充(非必拍)") }

        val retaken = picture(0x33CC66)
        // Adapter position 2 is the third item, 背面 (0 屏幕, 1 底部, 2 背面).
        // findViewHolderForAdapterPosition returns null when that row is not laid out, and the !!
        // then fails the test.
        camera.view<RecyclerView>(R.id.camera_pic_list).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitUntil { camera.view<View>(R.id.camera_tap_re_shot).isShown }
        // The first shoot is made while the re-shot prompt is up. Only after capture mode returns
        // and the prompt has gone does the second shoot come, and that second frame is the file
        // checked below.
        shoot(camera, retaken)
        waitUntil { capturing(camera) && !camera.view<View>(R.id.camera_tap_re_shot).isShown }
        shoot(camera, retaken)
        // The done button is awaited as enabled as well as the detail slot, so the click is not
        // lost on a disabled view.
        waitUntil { camera.shows("细节补充(非必拍)") && camera.view<View>(R.id.camera_capture_done_1).isEnabled }
        camera.view<View>(R.id.camera_capture_done_1).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        val pics = shadowOf(camera).resultIntent.getParcelableArrayListExtra<JdxPhotoItem>("result_camera_pics")!!
        assertEquals(listOf("屏幕", "底部", "背面", "侧面"), pics.map { it.name })
        // The two photos that already existed come back with their backend URLs unchanged.
        assertEquals(urls, pics.take(2).map { it.url })
        // Both sides are turned into lists because assertEquals on arrays compares references,
        // while lists compare their contents.
        assertEquals(retaken.readBytes().toList(), File(pics[2].path!!).readBytes().toList())
        // Taking the path, or the URL when there is no path, for each item gives four distinct
        // values, so no two slots share a source. If the retake had copied another slot, the size
        // would drop below 4.
        assertEquals(4, pics.map { it.path ?: it.url }.toSet().size)
        backend.shutdown()
    }
}
