/*
 * Extends the Material TabLayout so that the selected tab's label is bold and darker, and every
 * other label is normal weight and lighter. Both selectTab overloads restyle the labels from the
 * selected position before handing off to the base class, which performs the actual selection.
 */
package com.qualador.jdx.ui_core.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.R
import com.google.android.material.tabs.TabLayout

class JdxTabLayout : TabLayout {
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * Falls back to the Material tabStyle theme attribute as the default style.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        R.attr.tabStyle
    )

    constructor(context: Context) : this(context, null)

    /**
     * 更新Text样式 [tabPosition] 为选中的tab的位置
     */
    private fun updateTabTextStyle(tabPosition: Int) {
        (getChildAt(0) as ViewGroup?)?.let {
            // Treats the TabLayout's first child as the strip holding one view group per tab, and
            // each group's second child as its label. The strip index is used as the tab position.
            for ((index, child) in it.children.withIndex()) {
                val childViewGroup = child as ViewGroup
                (childViewGroup.getChildAt(1) as TextView?)?.let {
                    // For example, selecting position 2 of 4 makes label 2 bold and #333333, while
                    // labels 0, 1 and 3 become normal and #666666.
                    if (index == tabPosition) {
                        it.setTypeface(null, Typeface.BOLD)
                        it.setTextColor(Color.parseColor("#333333"))
                    } else {
                        it.setTypeface(null, Typeface.NORMAL)
                        it.setTextColor(Color.parseColor("#666666"))
                    }
                }
            }
        }
    }

    /**
     *    重写[selectTab]
     */
    override fun selectTab(tab: Tab?) {
        // A null tab skips restyling but is still passed to super.
        tab?.let {
            updateTabTextStyle(tab.position)
        }
        // Styling runs before super, so the labels are already updated when selection listeners
        // fire.
        super.selectTab(tab)
    }

    override fun selectTab(tab: Tab?, updateIndicator: Boolean) {
        tab?.let {
            updateTabTextStyle(tab.position)
        }
        super.selectTab(tab, updateIndicator)
    }
}
