/*
 * Publishes a release on the backend, logs in, and then runs VersionCheckService's work by hand.
 * It checks that UpgradeActivity opens with the release notes and with the later button hidden.
 */
package com.qualador.jdx.machineman

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.qualador.jdx.jdx_common.upgrade.UpgradeActivity
import com.qualador.jdx.jdx_common.upgrade.VersionCheckService
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.releaseApp

/** The home's version check finds a forced release on the stand-in and opens the upgrade screen with its notes and no "later". */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AboutAppTest.WorkQueue::class])
class VersionCheckTest {
    @Test
    fun homeCheckOpensTheForcedUpgrade() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138032", "吴店长", 7)
        // The backend offers this release only when 1.2.0 is newer than the currentVersion the app
        // sends, comparing each part as a number. For example, against 1.1.9 the second part gives
        // 2 - 1 > 0. updateType 2 is the value this test expects to hide the later button.
        backend.releaseApp("1.2.0", 2, "修复若干问题", ByteArray(1000))
        AppLauncher.logInToHome(backend, "13800138032")

        val service = Robolectric.buildService(VersionCheckService::class.java).create().get()
        // onHandleWork is not public, so it is called by reflection with the intent that WorkQueue
        // recorded for this service; single fails unless exactly one such intent was queued.
        VersionCheckService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            .invoke(service, AboutAppTest.WorkQueue.queued.single { it.first == VersionCheckService::class.java.name }.second)
        val upgrade = AppLauncher.nextActivity() as FragmentActivity
        assertEquals(UpgradeActivity::class.java, upgrade.javaClass)
        waitUntil { upgrade.supportFragmentManager.findFragmentByTag("app_upgrade")?.view != null }
        val dialog = upgrade.supportFragmentManager.findFragmentByTag("app_upgrade")!!.requireView()
        assertEquals("修复若干问题", dialog.findViewById<TextView>(com.qualador.jdx.jdx_common.R.id.upgrade_content).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(com.qualador.jdx.jdx_common.R.id.upgrade_later).visibility)
        backend.shutdown()
    }
}
