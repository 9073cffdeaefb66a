/*
 * Shows the second guide page: an image scaled from the space left under the bars, and two buttons
 * that both end the guide. The image keeps its ratio and is capped at the screen width. "Think
 * again" only finishes the host activity. "Buy now" first opens the platform rule page through
 * WebViewNavigator and then finishes it.
 */
package com.qualador.jdx.jdx_common.newbie_guide

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.text.WebViewNavigator
import app.scanner.getScreenHeight
import app.scanner.getScreenWidth
import app.ui.helper.getActionBarHeight
import app.ui.helper.getNavigationBarHeight
import com.qualador.jdx.frame_core.base.ui.BaseFragment
import com.qualador.jdx.jdx_common.R

class MelriRioBoxAbout2Fragment : BaseFragment() {
    override fun getContentLayoutId(): Int = R.layout.fragment_newbie_guide_box_about2

    override fun isToolbarVisible(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 填充图片
        val screenWidth = getScreenWidth()
        val screenHeight = getScreenHeight()
        val navigationHeight = getNavigationBarHeight(requireContext())
        val actionBarHeight = getActionBarHeight(requireContext())
        val leftSpace = screenHeight - navigationHeight - actionBarHeight

        requireView().findViewById<ImageView>(R.id.newbie_guide_box_about2_img)?.apply image@{
            (this.layoutParams as ConstraintLayout.LayoutParams).apply {
                // Height starts at half of leftSpace; with leftSpace = 2046 this gives the h =
                // 1023 used in the example below.
                val h = leftSpace / 2
                Log.d("NewbieGuideBoxAbout2", "h = $h")
                // Keeps a 1125:218 ratio; with h = 1023, w = 5279, which passes the screen width,
                // so the width is capped at it and the height worked out again, as on page 1.
                val w = (h * 1125) / 218
                Log.d("NewbieGuideBoxAbout2", "w = $w")
                val finalW = if (w > screenWidth) screenWidth else w
                this.width = finalW
                // Recomputing from the capped width keeps the 1125:218 ratio; on a 1080-pixel
                // screen the height becomes 1080 * 218 / 1125 = 209.
                this.height = if (finalW != w) finalW * 218 / 1125 else h
                this@image.layoutParams = this
            }
        }

        // 我再想想
        requireView().findViewById<TextView>(R.id.newbie_guide_box_about2_think)?.apply think@{
            (this.layoutParams as ConstraintLayout.LayoutParams).apply {
                // Bottom margin is an eighth of leftSpace, e.g. 255 for leftSpace = 2046, so the
                // button sits lower on shorter screens.
                setMargins(0, 0, 0, leftSpace / 8)
                this@think.layoutParams = this
            }
            setOnClickListener {
                // requireActivity() is the activity that hosts the pager, so finishing it closes
                // the whole guide rather than just this page.
                requireActivity().finish()
            }
        }

        // 立即购买
        requireView().findViewById<TextView>(R.id.newbie_guide_box_about2_buy_now)?.apply {
            setOnClickListener {
                WebViewNavigator.openPlatformRulePage(requireContext())
                requireActivity().finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): MelriRioBoxAbout2Fragment {
            return MelriRioBoxAbout2Fragment()
        }
    }
}
