package com.qualador.jdx.phone_check.ui.report

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.qualador.jdx.jdx_common.dialog.ReportCancelReasonDialog
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.RecycleFormInfoModel
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog

class ReportDetailV2Activity : FragmentActivity() {

    /**
     * Opens the cancel-reason dialog when the bound view is clicked; the model is held so the
     * selection handler can act on this record.
     */
    private class CancelReasonClickListener(
            private val activity: ReportDetailV2Activity,
            private val model: RecycleFormInfoModel) : Function1<View, Unit> {
        override fun invoke(it: View) {
            val dialog = ReportCancelReasonDialog.FACTORY.create()
            // The handler receives both the dialog and this listener, so it can close the dialog
            // and reach the activity and model.
            dialog.withOnReasonSelected(CancelReasonSelectionHandler(dialog, this))
            dialog.show(activity.supportFragmentManager, "recycle_confirm_cancel_dialog")
        }
    }


    /**
     * Asks the user to confirm receipt before changing status; cancelling the alert leaves the
     * status unchanged.
     */
    private class ReceiveConfirmClickListener(
            private val activity: ReportDetailV2Activity,
            private val model: RecycleFormInfoModel) : Function1<View, Unit> {
        override fun invoke(it: View) {
            val dlg = JdxAlertDialog.newInstance()
                    .setTitle("提示")
                    .setMessage("请确认您是否已收到货")
                    .setNegative(R.string.cancel)
                    .setPositive(R.string.confirmation) {
                        // Passes the model's current status; the activity decides the next one.
                        activity.updateRecycleStatus(model.recycleStatus)
                    }
            dlg.show(activity.supportFragmentManager, "receive_confirm_dialog")
        }
    }

}
