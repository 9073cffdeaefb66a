/*
 * Builds a dialog with a title, a message and up to two buttons. Callers chain the setters, each
 * of which only stores a value and returns the same instance, and then show it. Nothing is read
 * until onViewCreated inflates the layout and copies the stored values into its views. Each text
 * comes from a String or from a string resource, and a part with neither is hidden, so the
 * dividers adapt to which parts were supplied. A button click dismisses the dialog and then runs
 * the callback given with that button.
 */
package me.garririx.barcode_scanner.widgets

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import me.garririx.barcode_scanner.R

/**
 * Gets its transparent window, fixed width, duplicate-tag guard and exception-printing dismiss
 * from FixedDialogFragment.
 */
class CustomAlertDialog : FixedDialogFragment() {

    companion object {
        fun newInstance(): CustomAlertDialog {
            return CustomAlertDialog()
        }
    }

    /**
     * A resource id of 0 means "not set"; the view code loads a resource only when the id is
     * greater than 0.
     */
    private var titleRes = 0
    private var title = ""
    private var messageRes = 0
    private var message = ""

    /**
     * Applied to the message text only; the title keeps the color from the layout.
     */
    private var contentColor = Color.parseColor("#333333")

    private var negativeRes = 0
    private var negativeColor = Color.parseColor("#9E9E9E")
    private var negativeCallback: (() -> Unit)? = null

    private var positiveRes = 0
    private var positiveColor = Color.parseColor("#5772FF")
    private var positiveCallback: (() -> Unit)? = null

    private var customView: View? = null

    private var layoutRes = 0

    private var visible = false
    fun setVisible(visible: Boolean): CustomAlertDialog {
        this.visible = visible
        return this
    }

    fun setCustomView(view: View?): CustomAlertDialog {
        this.customView = view
        return this
    }

    fun setLayoutRes(@LayoutRes layoutId: Int): CustomAlertDialog {
        this.layoutRes = layoutId
        return this
    }

    private var callback: (() -> Unit)? = null
    fun setCallback(callback: (() -> Unit)? = null): CustomAlertDialog {
        this.callback = callback
        return this
    }

    fun setMessageRes(@StringRes message: Int): CustomAlertDialog {
        this.messageRes = message
        return this
    }

    fun setMessage(message: String): CustomAlertDialog {
        this.message = message
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.scanner_alert_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the layout has no view with this id, findViewById returns null and this block is
        // skipped.
        requireView().findViewById<TextView?>(R.id.scanner_alert_dialog_title)?.run {
            when {
                // A non-blank string wins over titleRes. For example, a title of "  " with
                // titleRes set falls through to setText(titleRes), while title "" and titleRes 0
                // keep the layout's text and hide the view.
                !title.isBlank() -> {
                    text = title
                }
                titleRes > 0 -> {
                    setText(titleRes)
                }
            }
            // Hidden only when neither source is set, so a blank title with a valid titleRes stays
            // visible.
            visibility = if (title.isBlank() && titleRes == 0) View.GONE else View.VISIBLE
        }
        requireView().findViewById<TextView?>(R.id.scanner_alert_dialog_content)?.run {
            when {
                !message.isBlank() -> {
                    text = message
                }
                messageRes > 0 -> {
                    setText(messageRes)
                }
            }
            setTextColor(contentColor)
            // single-line content is centered, longer content is aligned to the start
            post {
                gravity = if (lineCount == 1) {
                    Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                } else {
                    Gravity.START
                }
            }
            visibility = if (message.isBlank() && messageRes == 0) View.GONE else View.VISIBLE
        }
        requireView().findViewById<View?>(R.id.scanner_alert_dialog_content_divider)?.run {
            // The divider above the buttons shows when at least one button has a label.
            visibility = if (negativeRes == 0 && positiveRes == 0) View.GONE else View.VISIBLE
        }

        requireView().findViewById<TextView?>(R.id.scanner_alert_dialog_negative)?.run {
            if (negativeRes > 0) {
                setText(negativeRes)
                setTextColor(negativeColor)
            }
            visibility = if (negativeRes == 0) View.GONE else View.VISIBLE
            // The listener is attached even when the button is hidden. Dismissal is requested
            // before the callback runs, and the click is then reported to the analytics helper.
            setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    dismiss()
                    negativeCallback?.invoke()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }
        requireView().findViewById<View?>(R.id.scanner_alert_dialog_operation_divider)?.run {
            // The divider between the buttons needs both labels. For example, negativeRes set and
            // positiveRes 0 gives a lone negative button with no separator.
            visibility = if (negativeRes == 0 || positiveRes == 0) View.GONE else View.VISIBLE
        }
        requireView().findViewById<TextView?>(R.id.scanner_alert_dialog_positive)?.run {
            if (positiveRes > 0) {
                setText(positiveRes)
                setTextColor(positiveColor)
            }
            visibility = if (positiveRes == 0) View.GONE else View.VISIBLE
            setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    dismiss()
                    positiveCallback?.invoke()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }
    }

    fun setContentColor(@ColorInt color: Int): CustomAlertDialog {
        this.contentColor = color
        return this
    }

    /**
     * Passing 0 hides the button; with a null onClicked, a click only dismisses.
     */
    fun setNegativeButton(@StringRes negativeButton: Int, onClicked: (() -> Unit)? = null): CustomAlertDialog {
        this.negativeRes = negativeButton
        this.negativeCallback = onClicked
        return this
    }

    fun setNegativeColor(@ColorInt color: Int): CustomAlertDialog {
        this.negativeColor = color
        return this
    }

    fun setPositiveButton(@StringRes positiveButton: Int, onClicked: (() -> Unit)? = null): CustomAlertDialog {
        this.positiveRes = positiveButton
        this.positiveCallback = onClicked
        return this
    }

    fun setPositiveColor(@ColorInt color: Int): CustomAlertDialog {
        this.positiveColor = color
        return this
    }

    fun setTitleRes(@StringRes title: Int): CustomAlertDialog {
        this.titleRes = title
        return this
    }

    fun setTitle(title: String): CustomAlertDialog {
        this.title = title
        return this
    }
}
