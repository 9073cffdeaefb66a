/*
 * Builds a configurable alert dialog. Callers chain setters that only store the title, message,
 * custom content, button labels, colors and callbacks in fields, then show the dialog.
 * onViewCreated reads those fields once to fill in each view of the inflated layout and to show or
 * hide it. Values are applied only at that point, so setters called after the view exists have no
 * visible effect. The one exception is setPositiveButtonEnabled, which also updates the live
 * button. A single flag, mCancelOutsideEnable, controls outside touches, the back key,
 * cancelability and whether the positive button dismisses. When the dialog is dismissed, onDismiss
 * runs the stored dismiss callback.
 */
package com.qualador.jdx.ui_core.widgets

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import com.qualador.jdx.ui_core.R

class JdxAlertDialog : JdxFixDialogFragment() {
    companion object {
        fun newInstance(): JdxAlertDialog {
            return JdxAlertDialog()
        }
    }

    /**
     * Controls whether the close icon is shown; tapping the icon dismisses the dialog.
     */
    private var mCloseVisible = false
    /**
     * Drives cancel-on-touch-outside, cancelability, swallowing of the back key, and whether a
     * positive click dismisses the dialog.
     */
    private var mCancelOutsideEnable = true
    private var mDismissCallback: (() -> Unit)? = null

    /**
     * Resource ids of 0 mean unset; the string fields take precedence over them when not blank.
     */
    @StringRes
    private var mTitleResId = 0
    @StringRes
    private var mMsgResId = 0
    private var mTitle: String = ""
    private var mMsg: String = ""
    /**
     * Used only when neither mMsg nor mMsgResId is set, and it is the only message form that gets
     * clickable links.
     */
    private var mMsgBuilder:SpannableStringBuilder? = null
    @ColorRes
    private var mMsgColor: Int = R.color.textColor1
    /**
     * A ready view takes precedence over mContentViewLayoutId when both are set.
     */
    private var mContentView: View? = null

    @LayoutRes
    private var mContentViewLayoutId: Int = 0
    /**
     * A label of 0 hides the button; a click first dismisses the dialog, then runs
     * mNegativeClicked.
     */
    @StringRes
    private var mNegativeButton: Int = 0
    @ColorRes
    private var mNegativeButtonColor: Int = R.color.textColor4
    private var mNegativeClicked: (() -> Unit)? = null
    @StringRes
    private var mPositiveButton: Int = 0
    @ColorRes
    private var mPositiveButtonColor: Int = R.color.colorSecondary1
    /**
     * When false, the button is disabled, keeps the text color from its layout and ignores clicks.
     */
    private var mPositiveButtonEnabled = true
    private var mPositiveClicked: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_jdx_alert_dialog, container, false)
    }

    /**
     * Runs the dismiss callback after the framework finishes dismissing; exceptions from either
     * step are only printed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        try {
            super.onDismiss(dialog)
            mDismissCallback?.invoke()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both settings come from one field, so a dialog that ignores outside touches also cannot
        // be cancelled.
        dialog?.setCanceledOnTouchOutside(mCancelOutsideEnable)
        dialog?.setCancelable(mCancelOutsideEnable)
        // Swallow the back key while the dialog is not cancelable
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == 4 && !mCancelOutsideEnable) {
                    return true
                }
                return false
            }

        })

        (requireView().findViewById(R.id.jdx_alert_dialog_close) as ImageView?)?.let {
            it.visibility = if (mCloseVisible) View.VISIBLE else View.GONE
            it.setOnClickListener {
                dismiss()
            }
        }

        (requireView().findViewById(R.id.jdx_alert_dialog_title) as TextView?)?.let {
            // A non-blank string takes precedence over the resource id; e.g. calling both
            // setTitle("Hi") and setTitle(R.string.x) shows "Hi".
            if (mTitle.isNotBlank()) {
                it.text = mTitle
            } else if (mTitleResId > 0) {
                it.setText(mTitleResId)
            }
            it.visibility = if (mTitle.isNotBlank() || mTitleResId != 0) View.VISIBLE else View.GONE
        }

        (requireView().findViewById(R.id.jdx_alert_dialog_content) as TextView?)?.let {
            // Precedence is string, then resource id, then spannable; only the spannable gets
            // LinkMovementMethod, so its clickable spans respond to taps.
            if (mMsg.isNotBlank()) {
                it.text = mMsg
            } else if (mMsgResId > 0) {
                it.setText(mMsgResId)
            } else if(null != mMsgBuilder){
                it.text = mMsgBuilder
                it.movementMethod = LinkMovementMethod.getInstance()
            }
            it.setTextColor(ContextCompat.getColor(requireContext(), mMsgColor))
            // Center single-line messages, start-align multi-line ones
            it.post {
                // lineCount is only valid after layout, which is why this runs in post; a message
                // that wraps to three lines is start-aligned.
                it.gravity =
                    if (it.lineCount == 1) Gravity.CENTER else Gravity.START
            }
            it.visibility =
                if (mMsg.isNotBlank() || mMsgResId != 0 || null != mMsgBuilder) View.VISIBLE else View.GONE
        }

        (requireView().findViewById(R.id.jdx_alert_dialog_custom_view) as FrameLayout?)?.let {
            // Clears earlier children so that re-creating the view does not stack content.
            it.removeAllViews()
            if (mContentView != null) {
                it.addView(mContentView)
            } else if (mContentViewLayoutId > 0) {
                it.addView(
                    LayoutInflater.from(requireContext()).inflate(mContentViewLayoutId, it, false)
                )
            }
            it.visibility = if (mContentView == null && mContentViewLayoutId == 0) View.GONE else View.VISIBLE
        }

        (requireView().findViewById(R.id.jdx_alert_dialog_content_divider) as View?)?.let {
            // Hidden only when neither button is set; e.g. with just a negative label, this
            // divider shows while the divider between the buttons stays hidden.
            it.isGone = mNegativeButton == 0 && mPositiveButton == 0
        }

        (requireView().findViewById(R.id.jdx_alert_dialog_negative) as TextView?)?.let {
            if (mNegativeButton > 0) {
                it.setText(mNegativeButton)
                it.setTextColor(ContextCompat.getColor(requireContext(), mNegativeButtonColor))
            }
            it.visibility = if (mNegativeButton == 0) View.GONE else View.VISIBLE
            it.setOnClickListener {
                dismiss()
                mNegativeClicked?.invoke()
            }
        }

        (requireView().findViewById(R.id.jdx_alert_dialog_operation_divider) as View?)?.let {
            // Separates the two buttons, so it shows only when both labels are set.
            it.isGone = mNegativeButton == 0 || mPositiveButton == 0
        }

        (requireView().findViewById(R.id.jdx_alert_dialog_positive) as TextView?)?.let {
            if (mPositiveButton > 0) {
                it.setText(mPositiveButton)
                // The color applies only when the button is enabled, so a disabled button keeps
                // its layout color.
                if (mPositiveButtonEnabled)
                    it.setTextColor(ContextCompat.getColor(requireContext(), mPositiveButtonColor))
            }
            it.visibility = if (mPositiveButton == 0) View.GONE else View.VISIBLE
            it.isEnabled = mPositiveButtonEnabled
            it.setOnClickListener {
                if (mPositiveButtonEnabled) {
                    // When the dialog is not cancelable, a positive click leaves it open and only
                    // runs the callback, which must then dismiss the dialog itself.
                    if (mCancelOutsideEnable) dismiss()
                    mPositiveClicked?.invoke()
                }
            }
        }
    }

    /**
     * Besides outside touches, this also controls cancelability, the back key and whether a
     * positive click dismisses.
     */
    fun setCanceledOnTouchOutside(enabled: Boolean): JdxAlertDialog {
        mCancelOutsideEnable = enabled
        return this
    }

    fun setCloseVisible(visible: Boolean): JdxAlertDialog {
        mCloseVisible = visible
        return this
    }

    fun setContentView(view: View?): JdxAlertDialog {
        mContentView = view
        return this
    }

    fun setContentViewLayoutId(@LayoutRes layoutId: Int): JdxAlertDialog {
        mContentViewLayoutId = layoutId
        return this
    }

    fun setDismissListener(callback: (() -> Unit)? = null): JdxAlertDialog {
        mDismissCallback = callback
        return this
    }

    fun setMessage(@StringRes message: Int): JdxAlertDialog {
        mMsgResId = message
        return this
    }

    fun setMessageColor(@ColorRes mMsgColor: Int): JdxAlertDialog {
        this.mMsgColor = mMsgColor
        return this
    }

    fun setNegative(@StringRes negativeButton: Int, onClicked: (() -> Unit)? = null): JdxAlertDialog {
        mNegativeButton = negativeButton
        mNegativeClicked = onClicked
        return this
    }

    fun setNegativeButtonColor(@ColorRes mNegativeButtonColor: Int): JdxAlertDialog {
        this.mNegativeButtonColor = mNegativeButtonColor
        return this
    }

    fun setPositive(@StringRes positiveButton: Int, onClicked: (() -> Unit)? = null): JdxAlertDialog {
        mPositiveButton = positiveButton
        mPositiveClicked = onClicked
        return this
    }

    fun setPositiveButtonColor(@ColorRes mPositiveButtonColor: Int): JdxAlertDialog {
        this.mPositiveButtonColor = mPositiveButtonColor
        return this
    }

    fun setPositiveButtonEnabled(enabled: Boolean): JdxAlertDialog {
        mPositiveButtonEnabled = enabled
        // Also updates the live button if the view exists; only isEnabled changes here, and the
        // text color set in onViewCreated stays.
        view?.findViewById<TextView>(R.id.jdx_alert_dialog_positive)?.isEnabled =
            enabled
        return this
    }

    fun setTitle(@StringRes title: Int): JdxAlertDialog {
        mTitleResId = title
        return this
    }

    /**
     * Non-blank text overrides any resource id set with setMessage(Int).
     */
    fun setMessage(message: String): JdxAlertDialog {
        mMsg = message
        return this
    }

    fun setTitle(title: String): JdxAlertDialog {
        mTitle = title
        return this
    }

    /**
     * Used only if no string or resource message is set.
     */
    fun setMessage(message: SpannableStringBuilder): JdxAlertDialog {
        mMsgBuilder = message
        return this
    }
}
