/*
 * Shows the first page of the box guide. It sizes an image from the screen height left after the
 * navigation and action bars, sets a tip's bottom margin from that same height, and starts an
 * arrow that bobs up and down. startArrowAnimation chains itself through onAnimationEnd. The one
 * animator kept in a field is paused in onPause, resumed in onResume and stopped in onDestroyView.
 */
package com.qualador.jdx.jdx_common.newbie_guide

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.scanner.getScreenHeight
import app.scanner.getScreenWidth
import app.ui.helper.dpToPxFloat
import app.ui.helper.getActionBarHeight
import app.ui.helper.getNavigationBarHeight
import com.qualador.jdx.frame_core.base.ui.BaseFragment
import com.qualador.jdx.jdx_common.R

class MelriRioBoxAbout1Fragment : BaseFragment() {
    override fun getContentLayoutId(): Int = R.layout.fragment_newbie_guide_box_about1

    override fun isToolbarVisible(): Boolean = false

    /**
     * Holds the latest arrow run; each call replaces it, so the lifecycle methods act on the run
     * in progress.
     */
    private var animator: ObjectAnimator? = null

    // 向下或向上开始箭头动画
    private fun startArrowAnimation(up: Boolean = true) {
        // 往下 或者 往上
        val startY = if (up) dpToPxFloat(8F) else -dpToPxFloat(8F)

        // With a single value, ofFloat animates translationY from its current value to startY. The
        // first run moves the arrow from 0 to dpToPxFloat(8F), and each later run flips the sign,
        // so it swings between the two ends every 500 ms.
        ObjectAnimator.ofFloat(
            view?.findViewById<ImageView>(R.id.newbie_guide_box_about1_arrow_down),
            "translationY",
            startY
        ).apply {
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Restarting from the end callback with the direction flipped is what keeps
                    // the loop going, since no repeat count is set.
                    startArrowAnimation(!up)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            start()
            animator = this
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners go first because cancel also fires onAnimationEnd, which would otherwise start
        // a new run after the view is gone.
        animator?.removeAllListeners()
        animator?.cancel()
    }

    override fun onPause() {
        super.onPause()
        if (animator != null && animator!!.isRunning) {
            animator?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (animator != null && animator!!.isPaused) {
            animator?.resume()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 填充视图
        val screenWidth = getScreenWidth()
        val screenHeight = getScreenHeight()
        val navigationHeight = getNavigationBarHeight(requireContext())
        val actionBarHeight = getActionBarHeight(requireContext())
        val leftSpace = screenHeight - navigationHeight - actionBarHeight

        // 图片
        requireView().findViewById<ImageView>(R.id.newbie_guide_box_about1_img)?.apply image@{
            (this.layoutParams as ConstraintLayout.LayoutParams).apply {
                // Height takes two fifths of leftSpace, and width follows a 1125:975 ratio. With
                // leftSpace = 2000, h = 800 and w = 923. On a 720-pixel-wide screen the width is
                // capped to 720 and the height becomes 720 * 975 / 1125 = 624.
                val h = leftSpace * 2 / 5
                Log.d("NewbieGuideBoxAbout1", "h = $h")
                val w = h * 1125 / 975
                Log.d("NewbieGuideBoxAbout1", "w = $w")
                val finalW = if (w > screenWidth) screenWidth else w
                Log.d("NewbieGuideBoxAbout1", "finalW = $finalW")
                this.width = finalW
                this.height = if (finalW != w) finalW * 975 / 1125 else h
                this@image.layoutParams = this
            }
        }

        // 提示
        requireView().findViewById<ImageView>(R.id.newbie_guide_box_about1_tip)?.apply tip@{
            (this.layoutParams as ConstraintLayout.LayoutParams).apply {
                // Bottom margin is a sixth of leftSpace, e.g. 333 for leftSpace = 2000.
                setMargins(0, 0, 0, leftSpace / 6)
                this@tip.layoutParams = this
            }
        }

        // 开始动画
        startArrowAnimation()
    }

    companion object {
        fun newInstance(): MelriRioBoxAbout1Fragment {
            return MelriRioBoxAbout1Fragment()
        }
    }
}
