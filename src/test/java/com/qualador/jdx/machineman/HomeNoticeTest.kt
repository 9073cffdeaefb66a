package com.qualador.jdx.machineman

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.qualador.jdx.jdx_common.ui.JdxWebActivity
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.pjt.basewebview.WebActivity
import org.junit.Assert.assertEquals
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
        val popup = backend.addNotice(1, "系统升级", "今晚升级")
        backend.addNotice(2, "活动", "", linkUrl = "https://h5.example/activity")
        backend.addBanner(41, "https://img.example/banner.png", "https://h5.example/banner")
        backend.addBanner(30, "https://img.example/ad.png")

        AppLauncher.logIn(backend, phone)
        val home = AppLauncher.nextActivity() as FragmentActivity
        waitUntil { home.supportFragmentManager.findFragmentByTag("ka_home_notice_dialog_$popup") != null }
        waitUntil { backend.isNoticeConfirmed(popup, phone) }
        val link = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(JdxWebActivity::class.java.name, link.component?.className)
        assertEquals("https://h5.example/activity", link.getStringExtra(WebActivity.EXTRA_URL))

        val role = home.supportFragmentManager.findFragmentById(R.id.fragment)!!
        waitUntil { home.view<View>(R.id.view_banner).visibility == View.VISIBLE }
        waitUntil { role.childFragmentManager.findFragmentByTag("ka_home_pic_banner_dialog") != null }
        backend.shutdown()
    }
}
