/*
 * Base bottom sheet that inflates a shared frame layout, puts the subclass layout into its
 * container, then sets up the title, close button and minimum height. Some settings must be made
 * before the fragment reaches a given stage: setDraggable is read once in onCreateDialog and
 * setBeneathTitle in onViewCreated. setTitle works before or after the view exists. Tapping close
 * runs the close callback and then dismisses, so onDismiss then also runs the dismiss callback.
 */
package com.qualador.jdx.jdx_common.bottom_sheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import app.ui.helper.dpToPx
import app.ui.helper.getNavigationBarHeight
import app.ui.helper.screenHeight
import com.qualador.jdx.jdx_common.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.greenrobot.eventbus.EventBus

abstract class AbsBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Shown only when getTitleResId returns zero or less.
     */
    var title: CharSequence? = null
    /**
     * When false, the content container gets an extra 48dp top margin so it starts below the title
     * row.
     */
    private var beneathTitle: Boolean = false
    private var onDismissCallback: (() -> Unit)? = null
    private var onCloseCallback: (() -> Unit)? = null

    @LayoutRes
    abstract fun getLayoutResId(): Int

    @StringRes
    abstract fun getTitleResId(): Int

    /**
     * Changing this after the dialog is created has no effect.
     */
    private var draggable: Boolean = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).also {
            // When false, the user cannot drag the sheet down to close it.
            it.behavior.isDraggable = draggable
        }
    }

    override fun dismiss() {
        // Any exception from dismissing is printed and swallowed rather than thrown to the caller.
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_abs_bottom_sheet,
            container,
            false
        )
    }

    /**
     * Two thirds of the screen height less the navigation bar: a 2340px high screen with a 126px
     * navigation bar gives 1560 - 126 = 1434px.
     */
    open val peekHeight: Int
        get() = screenHeight * 2 / 3 - getNavigationBarHeight(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // post defers the change until after layout. The fragment's view is looked up again
        // because it may be gone by the time the Runnable runs.
        this.requireView().findViewById<FrameLayout>(R.id.abs_bottom_sheet_root_container)
            ?.post {
                this@AbsBottomSheetDialogFragment.view?.findViewById<FrameLayout>(R.id.abs_bottom_sheet_root_container)
                    ?.minimumHeight = peekHeight
            }
        // A zero id leaves the container with whatever the shared layout gave it.
        if (getLayoutResId() > 0) {
            val view = (LayoutInflater.from(requireContext()).inflate(
                getLayoutResId(),
                requireView().findViewById(R.id.bottom_sheet_container),
                false
            ))

            // Clearing first guarantees that the subclass layout is the container's only child.
            requireView().findViewById<FrameLayout>(R.id.bottom_sheet_container)?.let { layout ->
                layout.removeAllViews()
                layout.addView(view)
                (layout.layoutParams as FrameLayout.LayoutParams).apply {
                    // With a zero top margin and beneathTitle false, the top margin becomes
                    // dpToPx(48f); with beneathTitle true, the margins stay as they were.
                    setMargins(
                        leftMargin,
                        if (beneathTitle) {
                            topMargin
                        } else {
                            (topMargin + dpToPx(48f))
                        },
                        rightMargin,
                        bottomMargin
                    )
                    layout.layoutParams = this
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.bottom_sheet_close)?.setOnClickListener {
            onCloseCallback?.invoke()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.bottom_sheet_title)?.apply {
            // A positive resource id wins over the title field.
            if (getTitleResId() > 0) {
                setText(getTitleResId())
            } else {
                text = title ?: ""
            }

            // Hidden only when there is no resource id and the title field is null or blank.
            visibility = if ((getTitleResId() == 0 && title.isNullOrBlank())) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // A fragment already added under the same tag blocks a second copy, so repeated taps
            // don't stack sheets.
            if (manager.findFragmentByTag(tag) != null) {
                return
            }
            super.show(manager, tag) // 显示弹框
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal, including swipe, outside tap and the close button.
        onDismissCallback?.invoke()
    }

    fun setDraggable(draggable: Boolean) {
        this.draggable = draggable
    }

    fun setOnDismissCallback(callback: (() -> Unit)?) {
        this.onDismissCallback = callback
    }

    fun setOnCloseCallback(callback: (() -> Unit)?) {
        this.onCloseCallback = callback
    }

    fun setTitle(title: String) {
        this.title = title
        // Before the view exists, only the field is set; onViewCreated applies it later.
        view?.findViewById<TextView>(R.id.bottom_sheet_title)?.apply {
            visibility = if (title.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            text = title
        }
    }

    fun setBeneathTitle(beneathTitle: Boolean) {
        this.beneathTitle = beneathTitle
    }

    override fun onDetach() {
        // Subclasses that register with EventBus are unregistered here, so they need not do it
        // themselves.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDetach()
    }
}
