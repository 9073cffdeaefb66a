/*
 * Base dialog fragment that gives its window a transparent background and, in onStart, sizes it to
 * the screen width minus the side margins. It skips showing when a dialog of this type with the
 * same tag is already added. Exceptions from show and dismiss are printed rather than thrown.
 */
package com.qualador.jdx.ui_core.widgets

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.ui.helper.dpToPx
import app.ui.helper.screenWidth

open class JdxFixDialogFragment : DialogFragment() {
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Width is screen width minus twice the side margin, e.g. 20dp margin on 1080px
            // width at density 3 gives 1080 - 60*2 = 960px.
            setLayout(screenWidth - dpToPx(dialogStartEndMarginDp()) * 2, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // A fragment with the same tag but of another type does not block showing.
            val fragment = manager.findFragmentByTag(tag) as? JdxFixDialogFragment
            if (fragment != null) return
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Subclasses override this to change the side margin used in onStart.
     */
    open fun dialogStartEndMarginDp() = 20f
}
