/*
 * Adjusts an Activity's status bar. setLightStatusBar switches its icon and text shade between
 * dark and light. It chooses by Android version and by the ROM reported by RomDetector between the
 * standard light-status-bar flag, vendor flags set through reflection, and a fallback that lays a
 * tinted view over the status bar strip. makeStatusBarTransparent lets content draw under a
 * transparent status bar. The tinted view is tagged with a fixed id, so later calls find it and
 * recolour it instead of adding another.
 */
package app.common

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import app.ui.helper.getStatusBarHeight
import com.qualador.jdx.frame_core.R

class StatusBarUtils {
    companion object {
        /**
         * Lets later calls find the tinted view already added to the content root, so it is reused
         * rather than duplicated.
         */
        private val translucentViewId = R.id.translucent_status_bar_view

        /**
         * Default tint when no background resource is given: a partly transparent black in
         * #AARRGGBB form.
         */
        private const val translucentColor = "#35000000"

        /**
         * 设置midView
         * @param act 当前activity
         */
        @JvmStatic
        private fun applyTranslucentView(act: Activity?, bgResId: Int? = null) {
            if (act == null) return
            val rootViewGroup = act.findViewById<ViewGroup>(android.R.id.content)
            // The search covers only the content root, so each Activity ends up with at most one
            // tinted view there.
            val translucentView = rootViewGroup.findViewById<View>(translucentViewId)
            if (translucentView == null) {
                val view = buildTranslucentView(act, bgResId)
                if (view != null) {
                    // The view is appended as the last child of the content root.
                    rootViewGroup.addView(view)
                }
            } else {
                // A view hidden earlier is shown again and recoloured, so repeated calls only
                // change its background.
                translucentView.visibility = View.VISIBLE
                if (bgResId != null) {
                    translucentView.setBackgroundResource(bgResId)
                } else {
                    translucentView.setBackgroundColor(Color.parseColor(translucentColor))
                }
            }
        }

        /**
         * 构建midView
         * @param act 当前activity
         */
        @JvmStatic
        private fun buildTranslucentView(act: Activity?, bgResId: Int? = null): View? {
            if (act == null) return null
            val translucentView = View(act)
            val layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(act))
            translucentView.layoutParams = layoutParams
            translucentView.id = translucentViewId
            if (bgResId != null) {
                translucentView.setBackgroundResource(bgResId)
            } else {
                translucentView.setBackgroundColor(Color.parseColor(translucentColor))
            }
            return translucentView
        }

        /**
         * 设置状态栏字体颜色
         * @param act Activity
         * @param lightMode 是否浅色状态栏（深色字体），深色字体：true 浅色字体：false
         * @param bgResId 背景颜色
         */
        @JvmStatic
        fun setLightStatusBar(act: Activity?, lightMode: Boolean, bgResId: Int? = null) {
            if (act == null) return
            val window = act.window ?: return
            // The window must draw its own system bar background for the light-status-bar flag and
            // a status bar colour to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (RomDetector.isMiui()) {
                // On MIUI the translucent-status flag is cleared, because the light-status-bar
                // flag has no effect while it is set.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            val decorView = window.decorView
            var systemUiVisibility = decorView.systemUiVisibility
            val sdkInt = Build.VERSION.SDK_INT
            // From API 23 the standard flag is used: OR sets it for dark icons, and AND with its
            // inverse clears it, leaving other bits unchanged.
            if (sdkInt >= Build.VERSION_CODES.M) {
                if (lightMode) {
                    systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    systemUiVisibility =
                        systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
                decorView.systemUiVisibility = systemUiVisibility
                // On this path the tinted view is added only when a background resource is passed.
                if (bgResId != null) {
                    applyTranslucentView(act, bgResId)
                }
            } else if (RomDetector.isTintRom() && sdkInt >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Only ROM version V3.0 gets the flag below; any other version of a tint ROM falls
                // back to the tinted view.
                if (!TextUtils.equals("V3.0", RomDetector.getRomVersion())) {
                    applyTranslucentView(act, bgResId)
                } else {
                    // 该系统以 0x10 标记深色状态栏字体
                    if (lightMode) {
                        systemUiVisibility = systemUiVisibility or 0x10
                    } else {
                        systemUiVisibility =
                            systemUiVisibility and 0x10.inv()
                    }
                    decorView.systemUiVisibility = systemUiVisibility
                }
            } else if (RomDetector.isMiui()) {
                // 小米
                var lightStatusBarCode = 0
                val windowClass = window.javaClass
                try {
                    // Through reflection, this reads the MIUI dark-mode constant and calls
                    // Window.setExtraFlags(value, mask); the mask limits the change to that one
                    // bit.
                    val layoutParamsClass = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                    val darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                    val extraFlag = darkModeFlag.getInt(layoutParamsClass)
                    val m = windowClass.getMethod(
                        "setExtraFlags",
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    if (lightMode) {
                        lightStatusBarCode = extraFlag // 状态栏黑色字体
                    }
                    // Passing 0 with the mask clears the dark-icon bit, and passing the flag
                    // itself sets it.
                    m.invoke(window, lightStatusBarCode, extraFlag)
                } catch (e: Exception) {
                    // Any reflection failure, such as a missing class, field or method, falls back
                    // to the tinted view.
                    applyTranslucentView(act, bgResId)
                }

            } else if (RomDetector.isMeizu()) {
                try {
                    // The Meizu path edits the private meizuFlags field of a copy of the window
                    // attributes.
                    val lp = window.attributes
                    val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                    val meizuFlags = WindowManager.LayoutParams::class.java
                        .getDeclaredField("meizuFlags")
                    darkFlag.isAccessible = true
                    meizuFlags.isAccessible = true
                    // getInt(null) reads a static field.
                    val bit = darkFlag.getInt(null)
                    var value = meizuFlags.getInt(lp)
                    value = if (lightMode) {
                        value or bit
                    } else {
                        value and bit.inv()
                    }
                    meizuFlags.setInt(lp, value)
                    // The attributes must be assigned back for the window to apply the changed
                    // flag.
                    window.attributes = lp
                } catch (e: Exception) {
                    applyTranslucentView(act, bgResId)
                }

            } else {
                // Any other ROM below API 23 gets only the tinted view, which shades the strip
                // behind the icons without changing their colour.
                applyTranslucentView(act, bgResId)
            }
        }

        @JvmStatic
        fun makeStatusBarTransparent(act: Activity?) {
            if (act == null) return
            // 设置状态栏透明，5.0及以上版本有效
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                act.window?.run {
                    // This overwrites every systemUiVisibility flag, including a light-status-bar
                    // flag set earlier, so setLightStatusBar must be called after this to keep
                    // dark icons.
                    decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    // The transparent colour is shown only because the
                    // draws-system-bar-backgrounds flag is added just above.
                    statusBarColor = android.graphics.Color.TRANSPARENT
                }
            }
        }


    }
}
