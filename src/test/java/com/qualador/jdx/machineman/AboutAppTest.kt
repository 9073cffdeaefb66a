package com.qualador.jdx.machineman

import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.qualador.jdx.jdx_common.services.UpgradeService
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.machineman.ui.app_setting.AboutAppActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler
import org.robolectric.shadows.ShadowToast
import standin.backend.releaseApp
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AboutAppTest.WorkQueue::class])
class AboutAppTest {
    /** The phone's job scheduler, keeping the work that the app enqueues so that the test can run it. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    class WorkQueue : ShadowJobScheduler.ShadowJobSchedulerImpl() {
        /**
         * Still enqueues through the parent shadow, then records the target service's class name
         * together with the work intent.
         */
        @Implementation
        override fun enqueue(job: JobInfo, work: JobWorkItem): Int = super.enqueue(job, work).also { queued.add(job.service.className to work.intent) }
        /**
         * Shared across the class. The single lookup below fails unless exactly one UpgradeService
         * entry has been recorded.
         */
        companion object { val queued = ArrayList<Pair<String, Intent>>() }
    }

    @Test
    fun checkForAnUpdateAndDownloadIt() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138030", "王店长", 7)
        val settings = AppLauncher.openSettingsFromHome(backend, "13800138030")
        settings.view<View>(R.id.ka_settings_about_app).performClick()
        var about = AppLauncher.nextActivity() as AboutAppActivity
        assertEquals("V1.0.0", about.view<android.widget.TextView>(R.id.app_current_version_name).text.toString())
        about.view<View>(R.id.app_update).performClick()
        // With no newer release, pressing update answers with a toast.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
        about.finish()

        // Known bytes, so the saved file can be compared with them exactly at the end.
        val apk = ByteArray(300_000) { (it % 251).toByte() }
        backend.releaseApp("1.1.0", 1, "新版本说明", apk)
        settings.view<View>(R.id.ka_settings_about_app).performClick()
        about = AppLauncher.nextActivity() as AboutAppActivity
        // The tip depends on the app's version check, which finishes on another thread, so the
        // test waits for it.
        waitUntil { about.view<View>(R.id.app_upgrade_available_tip).visibility == View.VISIBLE }
        about.view<View>(R.id.app_update).performClick()
        val upgrade = upgradeDialog(about)
        // Starting the download enqueues UpgradeService work, which WorkQueue records.
        upgrade.findViewById<View>(com.qualador.jdx.jdx_common.R.id.upgrade_now).performClick()

        val service = Robolectric.buildService(UpgradeService::class.java).create().get()
        // onHandleWork is not public, so it is called by reflection with the very intent the app
        // enqueued.
        UpgradeService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, WorkQueue.queued.single { it.first == UpgradeService::class.java.name }.second)
        val progress = upgrade.findViewById<ProgressBar>(com.qualador.jdx.jdx_common.R.id.upgrade_downloading_progress)
        val install = upgrade.findViewById<View>(com.qualador.jdx.jdx_common.R.id.upgrade_install_wrapper)
        waitUntil { install.visibility == View.VISIBLE }
        upgrade.findViewById<View>(com.qualador.jdx.jdx_common.R.id.upgrade_install_now).performClick()
        var installer: Intent? = null
        // Takes the intent the install button started from Robolectric's queue of started
        // activities.
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { installer = it } != null }
        assertEquals(100, progress.progress)
        assertEquals(Intent.ACTION_VIEW, installer!!.action)
        assertEquals("application/vnd.android.package-archive", installer!!.type)
        // The file in the cache directory must hold exactly the released bytes.
        assertEquals(apk.toList(), File(RuntimeEnvironment.getApplication().cacheDir, "jdx_app.apk").readBytes().toList())
        backend.shutdown()
    }

    /**
     * The dialog fragment's view exists only once the looper has run its transaction, so the test
     * waits for it.
     */
    private fun upgradeDialog(activity: FragmentActivity): View {
        waitUntil { activity.supportFragmentManager.findFragmentByTag("app_upgrade")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("app_upgrade")!!.requireView()
    }
}
