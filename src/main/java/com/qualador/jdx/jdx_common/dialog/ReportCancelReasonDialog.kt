/*
 * A bottom sheet that loads cancel reasons through a view model and passes the chosen reason id to
 * a callback the caller supplies. onViewCreated dims the submit button, then observes
 * cancelReasons: loading shows the host activity's loading dialog, failure dismisses it and shows
 * an error dialog, and success builds the selectable list. A pick in the adapter stores the id and
 * brightens submit. The callback fires on a submit tap, or at once when the adapter sets
 * notifyNow.
 */
package com.qualador.jdx.jdx_common.dialog

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.jdx.common.adapter.CancelReasonsAdapter
import app.recycle.dialog.DialogHelper
import app.viewmodel.RecycleOrderViewModel
import app.viewmodel.ViewModelFactory
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel

class ReportCancelReasonDialog: AbsBottomSheetDialogFragment() {
    /**
     * viewModels without an owner producer scopes this view model to the fragment, built by
     * ViewModelFactory.get().
     */
    private val viewModel: RecycleOrderViewModel by viewModels<RecycleOrderViewModel> {
        ViewModelFactory.get()
    }
    private var onReasonSelected: ((reasonId: Int) -> Unit)? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_report_cancel_reason
    }

    override fun getTitleResId(): Int {
        return R.string.phone_check_choice_cancel_reason
    }

    /**
     * Stays null until the adapter reports a pick, and a new adapter never resets it.
     */
    private var selectedReasonId: Int? = null



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)
        requireView().findViewById<TextView>(R.id.cancel_submit).alpha = 0.3F
        requireView().findViewById<TextView>(R.id.cancel_submit).isClickable = false
        // The let guard means a tap before any pick has no effect.
        requireView().findViewById<TextView>(R.id.cancel_submit).setOnClickListener {
            selectedReasonId?.let { id ->
                this.onReasonSelected?.invoke(id)
            }

        }

        // The cast requires the host activity to be a BaseActivity, or the first emission throws
        // ClassCastException.
        viewModel.cancelReasons.observe(viewLifecycleOwner, Observer {r ->
            val activity = this.requireActivity() as BaseActivity
            Log.d("handleResult","status = ${r.status}")
            Log.d("handleResult","code = ${r.code}")
            when (r.status) {
                Result.Status.LOADING -> {
                    activity.showLoadingDialog(R.string.loading, false)
                }
                Result.Status.FAILURE -> {
                    activity.dismissLoadingDialog()
                    Log.d("handleResult","code = ${r.code}")
                    // The error dialog is given the result's own code and message.
                    DialogHelper.showRecycleDialog(activity, null, r.code, r.message, true)
                }
                Result.Status.SUCCESS -> {
                    activity.dismissLoadingDialog()
                    // Null data leaves only the trailing -1 entry in the list.
                    val reasons = r.data
                    requireView().findViewById<RecyclerView>(R.id.cancel_reason_recycler).layoutManager = LinearLayoutManager(requireContext())
                    val models = mutableListOf<CommonFilterSelectableModel>()
                    reasons?.forEach {
                        models.add(CommonFilterSelectableModel(
                            id = it.id,
                            name = it.name
                        ))
                    }
                    // This entry is always appended after the loaded reasons, so three reasons
                    // give four rows with id -1 last.
                    models.add(CommonFilterSelectableModel(
                        id = -1,
                        name = ""))

                    // Every SUCCESS emission installs a fresh adapter, so the list's previous
                    // selection state is replaced.
                    requireView().findViewById<RecyclerView>(R.id.cancel_reason_recycler).adapter =
                        CancelReasonsAdapter(requireActivity(),models){ reasonId, notifyNow ->
                            selectedReasonId = reasonId
                            requireView().findViewById<TextView>(R.id.cancel_submit).isClickable = true
                            requireView().findViewById<TextView>(R.id.cancel_submit).alpha = 1.0F
                            if (notifyNow){
                                // 适配器要求时直接回调
                                this.onReasonSelected?.invoke(reasonId)

                            }

                        }
                }
                else -> {
                }
            }
        })
    }

    /**
     * Returns this so it can be chained after create(), and passing null clears the callback.
     */
    fun withOnReasonSelected(callback: ((reasonId: Int) -> Unit)?): ReportCancelReasonDialog {
        this.onReasonSelected = callback
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object FACTORY {
        /**
         * Builds a bare instance with no arguments, so the callback must be set separately.
         */
        fun create(): ReportCancelReasonDialog {
            return ReportCancelReasonDialog()
        }
    }
}
