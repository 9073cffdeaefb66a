package com.qualador.jdx.machineman

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.melririo.cache.MelriRioCacheStore
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.qualador.jdx.jdx_common.newbie_guide.MelriRioBoxAboutActivity
import com.qualador.jdx.machineman.AppLauncher.nextActivity
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A recycler without a box sees the box guide once on store management; "about the box" opens the guide pages. */
@RunWith(RobolectricTestRunner::class)
class BoxGuideTest {
    private val aboutPath = "/jdx_common/newbie_guide_box_about_activity"

    @Test
    fun boxGuideShowsOnceAndOpensTheAboutPages() {
        val backend = AppLauncher.backend()
        val phone = "13800138031"
        backend.registerUser(phone, "周回收", 4)
        // the one entry of ARouter$$Group$$jdx_common that this screen needs; that table is not in the build
        ARouter.getInstance().addRouteGroup { it[aboutPath] = RouteMeta.build(RouteType.ACTIVITY, MelriRioBoxAboutActivity::class.java, aboutPath, "jdx_common", null, -1, Int.MIN_VALUE) }

        val home = AppLauncher.logInToHome(backend, phone)
        waitUntil { home.view<View>(R.id.tv_my_config_mdgl).isShown }
        home.view<View>(R.id.tv_my_config_mdgl).performClick()
        val manage = nextActivity() as FragmentActivity
        waitUntil { (manage.supportFragmentManager.findFragmentByTag("newbie_guide_box") as? DialogFragment)?.view?.isShown == true }
        val dialog = manage.supportFragmentManager.findFragmentByTag("newbie_guide_box") as DialogFragment
        dialog.requireView().findViewById<View>(com.qualador.jdx.jdx_common.R.id.newbie_guide_box_about).performClick()
        // not started here: its first page's arrow animation never ends, and Robolectric's looper would run it for ever
        var about: Intent? = null
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { about = it } != null }
        assertEquals(MelriRioBoxAboutActivity::class.java.name, about!!.component!!.className)
        waitUntil { runBlocking { MelriRioCacheStore.getMelriRioShowed(MelriRioCacheStore.getShowedKey()) && MelriRioCacheStore.getMelriRioShowed(MelriRioCacheStore.getAboutKey()) } }

        home.view<View>(R.id.tv_my_config_mdgl).performClick()
        val again = nextActivity() as FragmentActivity
        waitUntil { again.view<View>(R.id.layout_box_try).isShown }
        val shownAt = System.currentTimeMillis()
        waitUntil { System.currentTimeMillis() - shownAt > 500 }
        assertNull(again.supportFragmentManager.findFragmentByTag("newbie_guide_box"))
        backend.shutdown()
    }
}
