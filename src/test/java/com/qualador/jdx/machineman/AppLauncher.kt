package com.qualador.jdx.machineman

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.machine.repo.InitialGuidePrefs
import app.net.client2.NetClient
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend

/**
 * Starts the app as a phone does: the Activity that the manifest's launcher intent names, then each
 * Activity that the shown one starts, until one stays.
 */
object AppLauncher {

    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        return follow(start(launcher.setClassName(app, info.name)))
    }

    /** Builds and resumes the Activity that [intent] names. */
    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** From [activity], follows the Activities started since, and returns the last one. */
    fun follow(activity: Activity): Activity {
        var shown = activity
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return shown
            shown = start(next)
        }
    }

    /** Starts the backend stand-in and points the app at it, as the API-switch screen's custom host does. */
    fun backend(): Backend = Backend().also { NetClient.changeBaseUrl(it.start()) }

    /** The guide was seen on an earlier start. */
    fun skipGuide() = InitialGuidePrefs.setShowed(true, 1)

    /** Lets the main looper run until [done] holds: the app's requests finish on other threads. */
    fun waitUntil(done: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }
}
