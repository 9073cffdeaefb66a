/*
 * Drives a logged-in home against a backend seeded with two notices and two banners, and checks
 * what the home does with each. start() runs before the banners are added because it returns the
 * image base URL that their picture addresses begin with. All seeding happens before login, so the
 * home's first load already sees it. The test then goes through the pop-up notice, the link notice
 * and the banners in that order, and it waits on a condition at each step.
 */
package com.qualador.jdx.machineman

import android.content.res.Resources
import android.view.View
import android.widget.TextView
import com.qualador.jdx.jdx_common.ui.JdxWebActivity
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.pjt.basewebview.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home shows the backend's notices (pop-up or link) once, and its banners (carousel and pop-up ad). */
@RunWith(RobolectricTestRunner::class)
class HomeNoticeTest {
    @Test
    fun noticesPopUpOrOpenTheirLinkAndBannersShow() {
        val backend = AppLauncher.backend()
        val phone = "13800138020"
        backend.registerUser(phone, "郑回收", 4)
        val images = backend.start()
        // The id returned for the notice is part of its dialog fragment's tag, so the test can
        // find this notice's dialog by that tag.
        val popup = backend.addNotice(1, "系统升级", "今晚升级", button = "知道了")
        // This notice has an empty body and a link URL. The test expects it to open the web screen
        // at that URL.
        backend.addNotice(2, "活动", "", linkUrl = "https://h5.example/activity")
        backend.addBanner(41, "${images}banner.png", "https://h5.example/banner")
        backend.addBanner(30, "${images}ad.png")

        val home = AppLauncher.logInToHome(backend, phone)
        waitUntil { home.supportFragmentManager.findFragmentByTag("ka_home_notice_dialog_$popup")?.view != null }
        val dialog = home.supportFragmentManager.findFragmentByTag("ka_home_notice_dialog_$popup")!!.requireView()
        val button = dialog.findViewById<TextView>(R.id.notice_operation_second)
        assertEquals("知道了", button.text.toString())
        button.performClick()
        // The button click must report the confirmation to the backend for this phone. Only after
        // that is the started web screen checked.
        waitUntil { backend.isNoticeConfirmed(popup, phone) }
        val link = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(JdxWebActivity::class.java.name, link.component?.className)
        assertEquals("https://h5.example/activity", link.getStringExtra(WebActivity.EXTRA_URL))

        // The pop-up ad is looked up in this fragment's child fragment manager, not in the
        // activity's.
        val role = home.supportFragmentManager.findFragmentById(R.id.fragment)!!
        waitUntil { home.view<View>(R.id.view_banner).visibility == View.VISIBLE }
        // The banner wrapper must be exactly as wide as the screen, and the pop-up ad's picture
        // must be narrower.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        assertEquals(screenWidth, home.view<View>(R.id.ka_banners_wrapper).layoutParams.width)
        waitUntil { role.childFragmentManager.findFragmentByTag("ka_home_pic_banner_dialog")?.view != null }
        val ad = role.childFragmentManager.findFragmentByTag("ka_home_pic_banner_dialog")!!.requireView()
        assertTrue(ad.findViewById<View>(R.id.home_pic_ad_banner).layoutParams.width < screenWidth)
        backend.shutdown()
    }
}
