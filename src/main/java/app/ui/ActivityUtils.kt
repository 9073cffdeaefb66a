package app.ui

import android.app.Activity
import app.common.StatusBarUtils
import app.filter.view.hideKeyboard

/**
 * Window helpers for the screens, over StatusBarUtils.
 */
object ActivityUtils {
    fun setTransparentStatusBar(activity: Activity) {
        StatusBarUtils.makeStatusBarTransparent(activity)
    }

    fun setLightStatusBar(activity: Activity, lightMode: Boolean) {
        StatusBarUtils.setLightStatusBar(activity, lightMode)
    }

    fun hideKeyboard(activity: Activity) {
        (activity.currentFocus ?: activity.window.decorView).hideKeyboard()
    }
}
