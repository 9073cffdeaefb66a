package app.ui.helper

import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.util.TypedValue
import android.view.KeyCharacterMap
import android.view.KeyEvent
import com.blankj.utilcode.util.ScreenUtils

val screenWidth: Int
    get() = ScreenUtils.getScreenWidth()
val screenHeight: Int
    get() = ScreenUtils.getScreenHeight()

val Context.statusBarHeight: Int
    @JvmName("statusBarHeightOf") get() = getStatusBarHeight(this)
val Context.actionBarHeight: Int
    @JvmName("actionBarHeightOf") get() = getActionBarHeight(this)

/**
 * Value of dp to value of px.
 *
 * @param dp The value of dp.
 * @return value of px
 */
fun dpToPx(dp: Float): Int {
    // Zero is returned directly; other values are truncated, so 0.3dp at density 2 gives 0.
    return if (dp == 0f) {
        0
    } else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()
}

@JvmName("dpToPxOf")
fun Float.dpToPx(): Int = dpToPx(this)

fun dpToPxFloat(dp: Float): Float {
    return if (dp == 0f) {
        0f
    } else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
}

/**
 * Value of px to value of dp.
 *
 * @param px The value of px.
 * @return value of dp
 */
fun pxToDp(px: Float): Int {
    // Uses system display metrics, not the context, so app-level density overrides are ignored.
    val scale = Resources.getSystem().displayMetrics.density
    // Truncates: 5px at density 2 gives 2dp.
    return (px / scale).toInt()
}

/**
 * Value of sp to value of px.
 *
 * @param sp The value of sp.
 * @return value of px
 */
fun spToPx(sp: Float): Int {
    return if (sp == 0f) {
        0
    } else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics).toInt()
}

/**
 * Value of sp to value of px.
 *
 * @param sp The value of sp.
 * @return value of px
 */
fun spToPxFloat(sp: Float): Float {
    return if (sp == 0f) {
        0f
    } else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics)
}

/**
 * Return the status bar's height.
 *
 * @return the status bar's height
 */
fun getStatusBarHeight(context: Context): Int {
    // Looks up the framework's private dimen by name; a missing id gives 0 height.
    val resourceId: Int = context.resources
            .getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        context.resources.getDimensionPixelSize(resourceId)
    } else 0
}

/**
 * get the height of actionbar
 */
fun getActionBarHeight(context: Context): Int {
    val tv = TypedValue()
    // Zero when the theme does not define actionBarSize.
    return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics) else 0
}

/**
 * 底部有虚拟导航栏时，获取其高度
 */
fun getNavigationBarHeight(context: Context): Int {
    val result = 0
    // Returns 0 unless the framework config reports a navigation bar, even if the dimen exists.
    if (hasNavigationBar(context)) {
        val key = KeyEvent.KEYCODE_BACK
        // Only logged; it does not affect the returned height.
        val isBackKey = KeyCharacterMap.deviceHasKey(key)
        Log.d("NavigationBarHeight", "hasBackKey = $isBackKey")
        val resourceId: Int = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            return context.resources.getDimensionPixelSize(resourceId)
        }
    }
    return result
}

/**
 * 底部是否有虚拟导航栏
 */
fun hasNavigationBar(context: Context): Boolean {
    val id: Int = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
    return id > 0 && context.resources.getBoolean(id)
}
