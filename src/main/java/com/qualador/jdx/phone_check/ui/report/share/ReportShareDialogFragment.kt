/*
 * Shows a bottom sheet that offers to share or save the image file whose path is passed in as an
 * argument. newInstance stores the path in the fragment's arguments, and onViewCreated reads it
 * back. It then shows or hides the two share buttons depending on ShareUtils.isShareEnabled() and
 * wires three click handlers. Each handler records a tracking click under CLASS_NAME, acts on the
 * file and then dismisses the sheet.
 */
package com.qualador.jdx.phone_check.ui.report.share

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.common.text.ScreenshotUtils
import app.common.text.showToast
import app.sensors.tracking.SensorsTracker
import app.share.ShareUtils
import app.ui.helper.dpToPx
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.phone_check.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.io.File

class ReportShareDialogFragment : AbsBottomSheetDialogFragment() {

    companion object {
        /**
         * The path is kept in arguments rather than in a field so the framework can restore it
         * when it recreates the fragment.
         */
        fun newInstance(route: String): ReportShareDialogFragment {
            return ReportShareDialogFragment().apply {
                val args = Bundle()
                args.putString(ROUTE_KEY, route)
                this.arguments = args
            }
        }

        @JvmStatic
        fun show4(fm: FragmentManager, route: String, tag:String = "report_share_bitmap") {
            newInstance(route).show(fm, tag)
        }

        private const val ROUTE_KEY = "share_route"

        private const val CLASS_NAME = "com.qualador.jdx.phone_check.ui.report.share.ReportShareDialogFragment"
    }

    /**
     * 100 dp converted to pixels for the current screen density.
     */
    override val peekHeight: Int
        get() = dpToPx(100f)

    override fun getLayoutResId(): Int {
        return R.layout.report_detail_share_to
    }

    override fun getTitleResId(): Int {
        return R.string.report_detail_share_to
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The route argument is required, because a missing value makes the cast of null to String
        // throw.
        val route = arguments?.get(ROUTE_KEY) as String
        val file = File(route)
        // Only the two share buttons are toggled here, and the save button keeps whatever
        // visibility the layout gives it.
        if (ShareUtils.isShareEnabled()) {
            requireView().findViewById<TextView>(R.id.share_to_wx).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.share_to_pyq).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.share_to_wx).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.share_to_pyq).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.share_to_wx).setOnClickListener {
            SensorsTracker.trackClick(it, CLASS_NAME, clickName = "分享报告-微信")
            activity?.run {
                // The file is checked when the button is clicked. If it is missing, nothing is
                // shared, but the sheet still dismisses and the click is still tracked.
                if (file.exists()) {
                    // This button passes 0 and the next one passes 1 as the third argument, and
                    // both pass an empty string as the second.
                    ShareUtils.shareFile(this, "", 0, file)
                }
            }
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
        requireView().findViewById<TextView>(R.id.share_to_pyq).setOnClickListener {
            SensorsTracker.trackClick(it, CLASS_NAME, clickName = "分享报告-朋友圈")
            activity?.run {
                if (file.exists()) {
                    ShareUtils.shareFile(this, "", 1, file)
                }
            }
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
        requireView().findViewById<TextView>(R.id.share_to_save).setOnClickListener {
            SensorsTracker.trackClick(it, CLASS_NAME, clickName = "分享报告-保存图片")
            // This path does no existence check and uses requireActivity, which throws if the
            // fragment is detached. The returned Boolean chooses the success or failure toast.
            if (ScreenshotUtils.shareImage(requireActivity(), file)) {
                showToast("保存成功")
            } else {
                showToast("保存失败")
            }
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
