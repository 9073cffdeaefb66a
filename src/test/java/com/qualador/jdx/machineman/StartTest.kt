/*
 * Launches the app twice. The first launch must show the guide with four pages. The page helper
 * checks each page's tip, start button and indicator, and tapping start on the last page must
 * close the guide. The second launch must go straight to login, so the first start is remembered
 * between launches.
 */
package com.qualador.jdx.machineman

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.qualador.jdx.machineman.login.LoginActivity
import com.qualador.jdx.machineman.ui.guide.InitialGuideActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * ViewPager2's fragment adapter tags each fragment with "f" plus its item id, which here
     * equals the position. The jump is not animated, and the main looper is idled so the fragment
     * exists before the lookup.
     */
    private fun FragmentActivity.page(index: Int): View {
        findViewById<ViewPager2>(R.id.initial_guide_vp).setCurrentItem(index, false)
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.findFragmentByTag("f$index")!!.requireView()
    }

    @Test
    fun firstStartShowsTheGuideAndALaterStartDoesNot() {
        val guide = AppLauncher.launch() as FragmentActivity
        assertEquals(InitialGuideActivity::class.java, guide.javaClass)
        assertEquals(4, guide.findViewById<ViewPager2>(R.id.initial_guide_vp).adapter!!.itemCount)
        val tips = listOf(R.string.app_initial_guide_tip_1, R.string.app_initial_guide_tip_2,
            R.string.app_initial_guide_tip_3, R.string.app_initial_guide_tip_4)
        for ((index, tip) in tips.withIndex()) {
            val page = guide.page(index)
            assertEquals(guide.getString(tip), page.findViewById<TextView>(R.id.initial_guide_tip).text.toString())
            val last = index == tips.lastIndex
            // Only the last page shows the start button, and the shared indicator is hidden there.
            // For index 3, last is true, so the button must be visible and the indicator not
            // visible.
            assertEquals(last, page.findViewById<View>(R.id.initial_guide_start_enjoy).visibility == View.VISIBLE)
            assertEquals(!last, guide.findViewById<View>(R.id.initial_guide_indicator).visibility == View.VISIBLE)
        }

        // page(3) moves the pager back to the last page before the click.
        guide.page(3).findViewById<View>(R.id.initial_guide_start_enjoy).performClick()
        assertTrue(guide.isFinishing)

        // A second launch in the same test must open login instead of the guide.
        assertEquals(LoginActivity::class.java, AppLauncher.launch().javaClass)
    }
}
