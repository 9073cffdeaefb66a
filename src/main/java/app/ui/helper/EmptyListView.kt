/*
 * Builds a placeholder for empty lists by inflating a shared layout, painting its background and
 * setting a tip text with an icon above it, each defaulting to ui_core resources.
 */
package app.ui.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.qualador.jdx.ui_core.R

fun createEmptyView(context: Context,
                    @DrawableRes emptyIcon: Int = R.drawable.ic_empty,
                    @StringRes emptyTipResId: Int = R.string.common_empty_list_tip,
                    @ColorRes bgColorResId: Int = R.color.commonBgColor): View {
    // Inflated with a null root, so the caller must add the view to a parent itself.
    val view = LayoutInflater.from(context).inflate(R.layout.common_empty_list_layout, null)
    view.setBackgroundColor(ContextCompat.getColor(context, bgColorResId))
    val textView = view.findViewById<TextView>(R.id.base_empty_tip_msg)
    // If the layout has no tip view, findViewById returns null and the text and icon are skipped.
    textView?.apply {
        setText(emptyTipResId)
        // The icon goes in the top slot at its intrinsic size, above the text.
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, emptyIcon, 0, 0)
    }

    return view
}
