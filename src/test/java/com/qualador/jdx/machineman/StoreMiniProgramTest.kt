/*
 * Logs in as a store leader and opens the third entry of the configuration list. It checks that
 * the share dialog shows the store name, the contact line and exactly the QR image the backend
 * holds for the shop, then that saving the rendered card reports success.
 */
package com.qualador.jdx.machineman

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.backend.miniProgramCode
import java.io.File

/** The store leader opens 门店小程序 from home: the dialog shows the store's code from the stand-in, and the card is saved to the gallery. */
@RunWith(RobolectricTestRunner::class)
class StoreMiniProgramTest {
    @Test
    fun leaderSeesTheStoreMiniProgramCode() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138031", "王店长", 2)
        val shop = backend.addStore("13800138032", "六号店")
        backend.addEmployee(shop, "王店长", "13800138031", identity = 1)

        val home = AppLauncher.logInToHome(backend, "13800138031")
        val config = home.view<RecyclerView>(R.id.rv_configurations)
        // Rows bind asynchronously, so the test waits for the view holder at position 2 before
        // clicking it.
        waitUntil { config.findViewHolderForAdapterPosition(2) != null }
        config.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitUntil { home.supportFragmentManager.findFragmentByTag("report_share_bitmap")?.view != null }
        val dialog = home.supportFragmentManager.findFragmentByTag("report_share_bitmap")!!.requireView()
        assertEquals("六号店", dialog.findViewById<TextView>(R.id.tv_store_name).text.toString())
        assertEquals("联系方式 : 13800138031", dialog.findViewById<TextView>(R.id.tv_store_tel).text.toString())
        val code = backend.miniProgramCode(shop)
        val shown = (dialog.findViewById<ImageView>(R.id.iv_store_qrcode).drawable as BitmapDrawable).bitmap
        // sameAs compares size, config and every pixel, so the dialog must show the backend's
        // image bytes decoded without change.
        assertTrue(shown.sameAs(BitmapFactory.decodeByteArray(code, 0, code.size)))

        // The save tap is made only once report_share.jpg exists in the cache directory, so it
        // acts on a card that has already been written.
        waitUntil { File(home.cacheDir, "report_share.jpg").exists() }
        dialog.findViewById<View>(R.id.share_to_save).performClick()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        backend.shutdown()
    }
}
