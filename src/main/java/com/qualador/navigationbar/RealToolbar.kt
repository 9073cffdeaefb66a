/*
 * A Toolbar that hands its setters to optional callbacks. Background, navigation icon, title and
 * title color go only to the callbacks, so the toolbar never shows them itself. The navigation
 * click listener and visibility are applied and also reported, and subtitle is dropped.
 * getActionMenuView reads Toolbar's private mMenuView by reflection.
 */
package com.qualador.navigationbar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import kotlin.jvm.JvmOverloads

class RealToolbar @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(mContext, attrs, defStyleAttr) {

    /**
     * Each callback starts as null. When a callback is unset, the matching setter call has no
     * effect.
     */
    var onBackgroundSetCallback: ((background: Drawable?) -> Unit)? = null
    var onNavigationSetCallback: ((icon: Drawable?) -> Unit)? = null
    var onNavigationClickSetCallback: ((listener: OnClickListener?) -> Unit)? = null
    var onTitleSetCallback: ((title: CharSequence?) -> Unit)? = null
    var onTitleTextColorSetCallback: ((color: ColorStateList?) -> Unit)? = null
    var onVisibleChangeCallback: ((visibility: Int?) -> Unit)? = null

    override fun setBackground(background: Drawable?) {
        onBackgroundSetCallback?.invoke(background)
    }

    override fun setNavigationIcon(icon: Drawable?) {
        onNavigationSetCallback?.invoke(icon)
    }

    override fun setNavigationOnClickListener(listener: OnClickListener?) {
        // The listener is applied before the callback is told, so the callback sees it already
        // installed.
        super.setNavigationOnClickListener(listener)
        onNavigationClickSetCallback?.invoke(listener)
    }

    override fun setSubtitle(subtitle: CharSequence?) {
        //do nothing;
    }

    override fun setTitle(title: CharSequence?) {
        onTitleSetCallback?.invoke(title)
    }

    override fun setTitleTextColor(color: ColorStateList) {
        onTitleTextColorSetCallback?.invoke(color)
    }

    override fun setVisibility(visibility: Int) {
        // Visibility changes first, so the callback sees the new state.
        super.setVisibility(visibility)
        onVisibleChangeCallback?.invoke(visibility)
    }


    fun getActionMenuView(): ActionMenuView? {
        return try {
            // The lookup reaches Toolbar only when RealToolbar is the runtime class. A missing
            // field, or a null value failing the cast, is caught and returns null.
            val field = this.javaClass.superclass.getDeclaredField("mMenuView")
            field.isAccessible = true
            field.get(this) as ActionMenuView
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
