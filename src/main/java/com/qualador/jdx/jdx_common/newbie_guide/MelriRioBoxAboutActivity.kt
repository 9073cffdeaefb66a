/*
 * Hosts the two guide pages in a ViewPager2, with a skip menu item and no up button. The adapter
 * hands out the fragments from a lazily built array. The skip item, or either button on the second
 * page, finishes the screen.
 */
package com.qualador.jdx.jdx_common.newbie_guide

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.R
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Route path that MelriRioBoxDialog uses to open this screen through ARouter.
 */
@Route(path = "/jdx_common/newbie_guide_box_about_activity")
class MelriRioBoxAboutActivity : BaseActivity() {
    override fun getContentLayoutId(): Int = R.layout.activity_newbie_guide_box_about

    override fun isHomeAsUpEnabled(): Boolean = false

    override fun getMenuResId(): Int = R.menu.menu_skip

    /**
     * Built on first use by the adapter, in page order: index 0 is the arrow page, index 1 the
     * page with the buttons.
     */
    private val fragments by lazy {
        arrayOf(
            MelriRioBoxAbout1Fragment.newInstance(),
            MelriRioBoxAbout2Fragment.newInstance()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRootBackgroundColor(android.R.color.white)
        setToolbarElevation(0f)

        findViewById<ViewPager2>(R.id.newbie_guide_box_about_pager)?.apply {
            adapter = FragmentAdapter()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the skip item is handled here: it finishes the activity and returns true to mark
        // the event consumed, and every other item falls through to the base class.
        val res = if (item.itemId == R.id.action_skip) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
        return res
    }

    /**
     * Page count and page contents both come from the fragments array, so an entry added there
     * becomes a page.
     */
    inner class FragmentAdapter : FragmentStateAdapter(this) {
        override fun getItemCount(): Int = fragments.size

        override fun createFragment(position: Int): Fragment = fragments[position]
    }
}
