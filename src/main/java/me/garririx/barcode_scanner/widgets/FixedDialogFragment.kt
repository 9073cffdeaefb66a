/*
 * Base for dialogs that makes the window background transparent and, once started, sizes the
 * window to the screen width minus side margins. It declines to add a second instance under a tag
 * already held by one, and it prints rather than rethrows exceptions from show and dismiss. The
 * remaining overrides call the framework method first and then report the lifecycle event to the
 * analytics helper.
 */
package me.garririx.barcode_scanner.widgets

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.scanner.dpToPx
import app.scanner.getScreenWidth

abstract class FixedDialogFragment : DialogFragment() {
    override fun dismiss() {
        // An exception from the base dismiss is printed instead of propagated, so the button
        // handlers that call dismiss do not crash on it.
        try {
            super.dismiss()
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.run {
            // With a transparent window, the inflated layout supplies the only visible background.
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // For example, if getScreenWidth() returns 1080 and dpToPx(20f) returns 60f, the window
        // becomes 1080 - 120 = 960 px wide.
        dialog?.run {
            // Width is applied in onStart because the window is only attached by then; it takes
            // the screen width less twice dpToPx(20f), one margin per side, and height wraps the
            // content.
            window?.setLayout(getScreenWidth() - dpToPx(20f).toInt() * 2, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    // only show when no FixedDialogFragment with this tag is already present
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val oldFragment = manager.findFragmentByTag(tag)
            // A fragment under the tag that is not a FixedDialogFragment does not block showing.
            if (oldFragment == null || oldFragment !is FixedDialogFragment) {
                super.show(manager, tag)
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
