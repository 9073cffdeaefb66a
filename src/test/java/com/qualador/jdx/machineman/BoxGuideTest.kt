/*
 * Finds the guide dialog by its fragment tag and checks that its about link starts
 * MelriRioBoxAboutActivity. That screen is built by hand with the choreographer paused, then torn
 * down. Both showed flags in MelriRioCacheStore must then be set, and a second visit to store
 * management must show no guide after half a second.
 */
package com.qualador.jdx.machineman

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.melririo.cache.MelriRioCacheStore
import com.qualador.jdx.jdx_common.newbie_guide.MelriRioBoxAboutActivity
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** A recycler without a box sees the box guide once on store management; the guide and its "about the box" (which opens the about screen) are remembered as shown. */
@RunWith(RobolectricTestRunner::class)
class BoxGuideTest {
    @Test
    fun boxGuideShowsOnce() {
        val backend = AppLauncher.backend()
        val phone = "13800138031"
        backend.registerUser(phone, "周回收", 4)

        val home = AppLauncher.logInToHome(backend, phone)
        val manage = AppLauncher.openStoreManagement(home)
        // Waits until the dialog's view is shown, not just until the fragment exists.
        waitUntil { (manage.supportFragmentManager.findFragmentByTag("newbie_guide_box") as? DialogFragment)?.view?.isShown == true }
        val dialog = manage.supportFragmentManager.findFragmentByTag("newbie_guide_box") as DialogFragment
        dialog.requireView().findViewById<View>(com.qualador.jdx.jdx_common.R.id.newbie_guide_box_about).performClick()
        // its arrow animates without end, which Robolectric's looper never idles through: frames run only as the clock is moved
        var about: Intent? = null
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { about = it } != null }
        assertEquals(MelriRioBoxAboutActivity::class.java.name, about!!.component!!.className)
        // Paused before the screen is built and resumed only after it is destroyed, so none of its
        // frames run while the looper idles.
        ShadowChoreographer.setPaused(true)
        // Built here rather than through AppLauncher.start, which idles the looper without limit.
        val page = Robolectric.buildActivity(MelriRioBoxAboutActivity::class.java, about).setup()
        // Moves the clock by only 100 ms, which is enough for the image below to be set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertNotNull(page.get().findViewById<ImageView>(com.qualador.jdx.jdx_common.R.id.newbie_guide_box_about1_img).drawable)
        page.pause().stop().destroy()
        ShadowChoreographer.setPaused(false)
        // The cache store is read with runBlocking. Both the showed flag and the about flag must
        // be saved before the second visit.
        waitUntil { runBlocking { MelriRioCacheStore.getMelriRioShowed(MelriRioCacheStore.getShowedKey()) && MelriRioCacheStore.getMelriRioShowed(MelriRioCacheStore.getAboutKey()) } }

        val again = AppLauncher.openStoreManagement(home)
        waitUntil { again.view<View>(R.id.layout_box_try).isShown }
        // Gives the guide half a second of real time to appear, had it been going to, before its
        // absence is checked.
        val shownAt = System.currentTimeMillis()
        waitUntil { System.currentTimeMillis() - shownAt > 500 }
        // No fragment under the guide's tag means the guide was not shown again.
        assertNull(again.supportFragmentManager.findFragmentByTag("newbie_guide_box"))
        backend.shutdown()
    }
}
