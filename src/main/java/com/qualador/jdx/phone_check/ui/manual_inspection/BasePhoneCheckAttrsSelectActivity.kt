/*
 * Provides the base activity for attribute-selection screens. It puts a subclass layout into a
 * shared container and manages a progress bar with a "completed p/max" tip, a completed-preview
 * card and a confirm button. Subclasses supply the layout, visibility flags and button text, and
 * they react through onConfirm, which runs on a button tap, and onSelectionCleared, which runs
 * whenever progress reaches the bar's max. The public vars hold the current selection state for
 * subclasses. Subclasses call setMaxProgress and updateProgress after onCreate to drive
 * completion.
 */
package com.qualador.jdx.phone_check.ui.manual_inspection

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import app.common.text.WebViewNavigator
import app.jsbridge.SelectTypeInspection
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.resp.Illustration
import com.qualador.jdx.jdx_common.resp.InspectionAttrRespModel
import com.qualador.jdx.phone_check.R

abstract class BasePhoneCheckAttrsSelectActivity: BaseActivity() {
    override fun getContentLayoutId(): Int = R.layout.activity_base_phone_check_sku_select

    var selectType: SelectTypeInspection = SelectTypeInspection.SELECT_TYPE_MANUAL_INSPECTION
    var attrsModel: InspectionAttrRespModel? = null
    /**
     * localReportNo is only held here; this class never reads it.
     */
    var localReportNo: String? = null
    /**
     * The preview card reads this when it is tapped, so it can be set at any time after onCreate.
     * While it is null, a tap does nothing.
     */
    var previewUrl: String? = null

    /**
     * A value of zero or less means no subclass layout is inflated.
     */
    abstract val contentLayoutRes: Int
    abstract val isProgressVisible: Boolean
    abstract val confirmButtonText: Int
    abstract val isPreviewVisible: Boolean

    abstract fun onSelectionCleared()
    abstract fun onConfirm()

    /**
     * onSelectionCleared can run here, inside a subclass's super.onCreate and before its own
     * setup, if the progress bar's max is already 0 or the bar is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (contentLayoutRes > 0) {
            // The -1, -1 arguments are MATCH_PARENT for width and height. Inflating with a null
            // root drops the layout file's own root layout params.
            findViewById<FrameLayout?>(R.id.phone_check_base_container)?.addView(LayoutInflater.from(this).inflate(contentLayoutRes, null), -1, -1)
        }
        findViewById<FrameLayout?>(R.id.phone_check_progress_wrapper)?.isVisible = isProgressVisible
        // This call sets the initial tip text. Because progress never goes down, it leaves any
        // existing value in place.
        updateProgress(0)
        findViewById<CardView?>(R.id.phone_check_attrs_completed_preview)?.apply {
            isVisible = isPreviewVisible
            setOnClickListener {
                previewUrl?.apply {
                    WebViewNavigator.openReportResolve(this@BasePhoneCheckAttrsSelectActivity, this)
                }
            }
        }
        findViewById<TextView?>(R.id.phone_check_sku_select_confirm_btn)?.apply {
            setText(confirmButtonText)
            setOnClickListener {
                onConfirm()
            }
        }
    }

    /**
     * Re-running updateProgress with the current value refreshes the tip's max. It also fires
     * onSelectionCleared if current progress already meets the new max: with progress 3,
     * setMaxProgress(3) fires it.
     */
    fun setMaxProgress(max: Int) {
        findViewById<ProgressBar?>(R.id.phone_check_sku_select_progress)?.max = max
        updateProgress(findViewById<ProgressBar?>(R.id.phone_check_sku_select_progress)?.progress?: 0)
    }

    fun showIllustration(illustration: Illustration) {
        // Only the illustration text is passed to the dialog.
        PhoneCheckIllustrationDialog.newInstance(illustration.illustrationText).show(supportFragmentManager, "phone_check_illustration")
    }

    fun setCompletedPreviewText(text: SpannableString, icon: Int, textColor: Int) {
        findViewById<TextView?>(R.id.phone_check_attrs_completed_preview_text)?.apply {
            this.text = text
            this.setTextColor(textColor)
            // The icon goes in the end position, and 0 for the other slots means no drawable
            // there.
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,icon, 0)
        }
    }

    fun setConfirmWrapperVisible(visible: Boolean) {
        findViewById<FrameLayout?>(R.id.phone_check_sku_select_confirm_wrapper)?.isVisible = visible
    }

    fun getCurrentModel(): InspectionAttrRespModel? = attrsModel

    /**
     * This stores the reference as given and does nothing else, such as refreshing views.
     */
    fun setCurrentModel(model: InspectionAttrRespModel?) {
        attrsModel = model
    }

    fun setTitleVisible(visible: Boolean) {
        findViewById<TextView?>(R.id.phone_check_sku_select_product_name)?.isVisible = visible
    }

    fun setProductName(productName: CharSequence) {
        findViewById<TextView?>(R.id.phone_check_sku_select_product_name)?.apply {
            text = getString(R.string.phone_check_current_product_name_formatter, productName)
        }
    }

    /**
     * Despite its name, maxProgress holds the bar's current progress. With the bar at 3,
     * updateProgress(2) keeps 3. onSelectionCleared fires on every call while progress is at or
     * above max, not just once.
     */
    fun updateProgress(progress: Int) {
        val maxProgress = findViewById<ProgressBar?>(R.id.phone_check_sku_select_progress)?.progress?: 0
        // 更新进度不要比上一次更新小
        val p = if (progress < maxProgress) maxProgress else progress
        findViewById<ProgressBar?>(R.id.phone_check_sku_select_progress)?.progress = p
        findViewById<TextView?>(R.id.phone_check_sku_select_progress_tip)?.apply {
            text = "已完成" + p + "/" + this@BasePhoneCheckAttrsSelectActivity.findViewById<ProgressBar?>(R.id.phone_check_sku_select_progress)?.max
        }
        // With max 4, updateProgress(4) fires the callback, and updateProgress(2) afterwards still
        // fires it because p stays at 4.
        if (p >= (findViewById<ProgressBar?>(R.id.phone_check_sku_select_progress)?.max?: 0)) {
            onSelectionCleared()
        }
    }
}
