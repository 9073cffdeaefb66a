/*
 * Base activity whose screen has a toolbar over scrolling content: the toolbar starts transparent
 * and turns opaque white as the content scrolls. Subclasses supply two layout ids from onCreate:
 * one is inflated into the NestedScrollView, the other into the operation_wrapper frame. A scroll
 * listener maps the scroll offset within collapseDistance to an alpha, which is applied to both
 * the toolbar background and the title. Once the offset passes that distance, both stay fully
 * opaque.
 */
package com.qualador.jdx.frame_core.base.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import app.ui.helper.getActionBarHeight
import app.ui.helper.getStatusBarHeight
import com.qualador.jdx.frame_core.R
import kotlin.math.abs

abstract class BaseTransparentToolbarActivity : BaseActivity() {

    override fun getContentLayoutId(): Int = R.layout.activity_base_transparent_toolbar

    override fun isToolbarEnabled(): Boolean = false

    /**
     * Searched in the activity's view hierarchy, so this returns null when the layout lacks the
     * id; every caller here uses a safe call.
     */
    override fun getToolbar(): Toolbar? {
        return findViewById<Toolbar>(R.id.transparent_toolbar)
    }

    override fun getToolbarTitle(): TextView? {
        return findViewById<TextView>(R.id.transparent_toolbar_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val nestedScrollView =
            findViewById<NestedScrollView>(R.id.nested_content_container)
        nestedScrollView?.let { nsv ->
            // The toolbar fades from transparent to white while scrolling through collapseDistance
            nsv.setOnScrollChangeListener(
                NestedScrollView.OnScrollChangeListener { v2, scrollX, scrollY, oldScrollX, oldScrollY ->
                    if (abs(scrollY.toFloat()) <= collapseDistance) {
                        // With a 168px action bar and a 72px status bar, collapseDistance is 240,
                        // so a scrollY of 120 gives an alpha of 0.5.
                        var alpha = abs(scrollY.toFloat()).div(collapseDistance.toFloat())
                        if (alpha < 0) {
                            alpha = 0f
                        }
                        if (alpha > 1) {
                            alpha = 1f
                        }
                        // The alpha is scaled to 0..255: 0.5 gives 127 after toInt truncates
                        // 127.5.
                        getToolbar()?.setBackgroundColor(
                            ColorUtils.setAlphaComponent(
                                Color.WHITE,
                                (alpha * 255).toInt()
                            )
                        )
                        getToolbarTitle()?.alpha = alpha
                    } else {
                        // Past the distance, the toolbar is fully opaque, so a fling that skips
                        // past the threshold still ends fully white.
                        getToolbar()?.setBackgroundColor(Color.WHITE)
                        getToolbarTitle()?.alpha = 1f
                    }
                })
            // NestedScrollView accepts only one direct child, so the layout must not already put
            // one inside nested_content_container.
            if (getContentLayoutId2() > 0) {
                nsv.addView(
                    LayoutInflater.from(this@BaseTransparentToolbarActivity)
                        .inflate(getContentLayoutId2(), nsv, false),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
        // A zero or negative id means the subclass has no operation view.
        if (getOperationLayoutId() > 0) {
            val operationView = LayoutInflater.from(this@BaseTransparentToolbarActivity)
                .inflate(
                    getOperationLayoutId(),
                    findViewById<FrameLayout>(R.id.operation_wrapper),
                    false
                )
            findViewById<FrameLayout>(R.id.operation_wrapper)?.addView(
                operationView
            )
        }
    }

    @LayoutRes
    abstract fun getContentLayoutId2(): Int

    /**
     * Return 0 to leave operation_wrapper empty.
     */
    abstract fun getOperationLayoutId(): Int

    // Action bar height plus status bar height
    private val collapseDistance: Int by lazy { getActionBarHeight(this) + getStatusBarHeight(this) }
}
