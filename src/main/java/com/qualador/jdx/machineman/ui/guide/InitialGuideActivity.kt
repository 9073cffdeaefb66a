/*
 * Shows the first-run guide as a swipeable pager whose page count comes from the view model's
 * guideItems, with one fragment per position. onCreate attaches the adapter, registers a page
 * callback and binds the indicator to the pager. The callback hides the indicator on the last
 * page, and onDestroy unregisters that same lazily created callback instance.
 */
package com.qualador.jdx.machineman.ui.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.machineman.R
import com.qualador.jdx.ui_core.widgets.JdxViewPagerIndicator
import app.viewmodel.ViewModelFactory
import f.c.d.e.viewmodel.InitialGuideViewModel

class InitialGuideActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, InitialGuideActivity::class.java))
        }
    }

    /**
     * The class is inner so getItemCount can read the activity's viewModel. Each position gets a
     * new fragment that carries only its index.
     */
    inner class GuidePagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        override fun createFragment(position: Int): Fragment = InitialGuideFragment.newInstance(position)

        override fun getItemCount(): Int = viewModel.guideItems.size
    }

    override fun isToolbarEnabled(): Boolean = false

    override fun getContentLayoutId(): Int = R.layout.activity_initial_guide

    private val viewModel by viewModels<InitialGuideViewModel> { ViewModelFactory.getInstance() }
    private val pagerAdapter by lazy { GuidePagerAdapter(this) }

    private val pageCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Only last page indicator gone
                val indicator = findViewById<JdxViewPagerIndicator>(R.id.initial_guide_indicator)
                // With 3 items, positions 0 and 1 show the indicator and position 2 hides it. With
                // an empty list the upper bound is -1, so the indicator is never shown.
                indicator?.isVisible =
                    position >= 0 && position < viewModel.guideItems.size - 1
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val guideVp = findViewById<ViewPager2>(R.id.initial_guide_vp)
        guideVp?.run {
            adapter = pagerAdapter
            registerOnPageChangeCallback(pageCallback)
        }
        // The pager is looked up again by the same id and bound after its adapter is set.
        findViewById<JdxViewPagerIndicator>(R.id.initial_guide_indicator)
            ?.setupWithViewPager(findViewById<ViewPager2>(R.id.initial_guide_vp))
    }

    override fun onDestroy() {
        super.onDestroy()
        // This removes the same instance registered in onCreate, because the lazy delegate hands
        // back the stored object.
        findViewById<ViewPager2>(R.id.initial_guide_vp)?.unregisterOnPageChangeCallback(pageCallback)
    }
}
