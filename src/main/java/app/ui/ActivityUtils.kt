package app.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import app.common.StatusBarUtils
import app.filter.view.hideKeyboard
import app.filter.view.showKeyboard
import pub.devrel.easypermissions.EasyPermissions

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

    /**
     * With no focused view the window's decor view is used, so the call always has a view to act
     * on.
     */
    fun hideKeyboard(activity: Activity) {
        (activity.currentFocus ?: activity.window.decorView).hideKeyboard()
    }

    fun showKeyboard(activity: Activity) {
        (activity.currentFocus ?: activity.window.decorView).showKeyboard()
    }

    /** The fitsSystemWindows of the activity's content view (the layout set with setContentView). */
    fun setFitsSystemWindows(activity: Activity, fitSystemWindows: Boolean) {
        // getChildAt(0) is null before setContentView; then nothing changes.
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)?.fitsSystemWindows = fitSystemWindows
    }

    /** The top padding of the activity's content view, in px; the other paddings are kept. */
    fun setTopPadding(activity: Activity, top: Int) {
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)?.apply {
            setPadding(paddingLeft, top, paddingRight, paddingBottom)
        }
    }

    /** Calls [phoneNo] when the app holds CALL_PHONE, else opens it in the dialer. */
    fun makePhoneCall(activity: Activity, phoneNo: String) {
        // ACTION_CALL throws a SecurityException without CALL_PHONE, so the number goes to the
        // dialer, which needs no permission.
        if (!EasyPermissions.hasPermissions(activity, Manifest.permission.CALL_PHONE)) return makePhoneDial(activity, phoneNo)
        activity.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNo")))
    }

    /**
     * Only fills in the number; the user still places the call.
     */
    fun makePhoneDial(activity: Activity, phoneNo: String) {
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNo")))
    }
}
