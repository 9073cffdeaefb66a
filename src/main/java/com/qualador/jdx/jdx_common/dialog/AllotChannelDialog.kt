/*
 * Shows a bottom sheet that lists channels from KaStoreViewModel and passes the user's choice to a
 * callback supplied by the caller. When the view is created, the confirm button starts dimmed and
 * unclickable, and observeChannels subscribes to the channel list. Loading and failure results
 * drive the host activity's loading and error dialogs. On success the channels become selectable
 * models plus one trailing blank row, and a selection from the adapter enables the confirm button.
 * Both the confirm tap and the adapter's name path read channelCallback when they fire, so
 * setOnChannelSelectedListener must be called before the user acts.
 */
package com.qualador.jdx.jdx_common.dialog

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.jdx.common.adapter.ChannelSelectAdapter
import app.recycle.dialog.DialogHelper
import app.viewmodel.KaStoreViewModel
import app.viewmodel.ViewModelFactory
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel

class AllotChannelDialog : AbsBottomSheetDialogFragment() {
    companion object {
        fun createInstance(): AllotChannelDialog {
            val fragment = AllotChannelDialog()
            return fragment
        }
    }

    /**
     * Built through the shared ViewModelFactory instance and scoped to this fragment.
     */
    private val viewModel: KaStoreViewModel by viewModels { ViewModelFactory.getInstance() }
    private var channelCallback: ((channelId: Int?, channelName: String) -> Unit)? = null
    private var channelId: Int? = null
    /**
     * Starts at -1 while nothing is picked; the confirm button stays unclickable until the adapter
     * reports a selection.
     */
    private var selectedIndex = -1
    private var selectedChannelName: String = ""
    override fun getLayoutResId(): Int {
        return R.layout.dialog_report_cancel_reason
    }

    override fun getTitleResId(): Int {
        return R.string.select_channel_to_allot
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        v.findViewById<TextView>(R.id.cancel_submit).run {
            text = "确认分配"
            alpha = 0.3f
            // The listener is set first, because setting it makes the view clickable again.
            setOnClickListener {
                channelCallback?.invoke(selectedIndex, selectedChannelName)
            }
            isClickable = false
        }
        observeChannels()
    }
    // The callback gets a null channel id when a new channel name is entered
    fun setOnChannelSelectedListener(callback: ((channelId: Int?, channelName: String) -> Unit)?) = apply{
        channelCallback = callback
    }
    private fun observeChannels() {
        // The observer is bound to viewLifecycleOwner, so it stops receiving updates once the view
        // is destroyed. The host is cast to BaseActivity, and the cast throws if the host is any
        // other activity.
        viewModel.getChannelList().observe(viewLifecycleOwner) { res ->
            val activity = requireActivity() as BaseActivity
            Log.d("handleResult", "status = ${res.status}")
            Log.d("handleResult", "code = ${res.code}")
            when (res.status) {
                // Each LOADING emission shows the activity's loading dialog, and the FAILURE and
                // SUCCESS branches both dismiss it first.
                Result.Status.LOADING -> activity.showLoadingDialog(R.string.loading, false)
                Result.Status.FAILURE -> {
                    activity.dismissLoadingDialog()
                    Log.d("handleResult", "code = ${res.code}")
                    DialogHelper.showRecycleDialog(activity, null, res.code, res.message, true)
                }
                Result.Status.SUCCESS -> {
                    activity.dismissLoadingDialog()
                    val arr = ArrayList<CommonFilterSelectableModel>()
                    // A null data list leaves only the trailing blank entry. For example, two
                    // channels give three rows: the two channels, then id -1 with an empty name.
                    res.data?.forEach { channel ->
                        arr.add(CommonFilterSelectableModel(channel.id, channel.name))
                    }
                    arr.add(CommonFilterSelectableModel(-1, "") )
                    // Every SUCCESS emission replaces the layout manager and adapter, so the list
                    // is rebuilt from the latest data, while the selection fields keep their last
                    // values.
                    requireView().findViewById<RecyclerView>(R.id.cancel_reason_recycler).run {
                        layoutManager = LinearLayoutManager(requireContext())
                        // The first lambda stores the picked idx and name and enables the confirm
                        // button. The second sends a name straight to channelCallback with a null
                        // id, without waiting for the confirm tap.
                        adapter =   ChannelSelectAdapter(requireActivity(), arr, { idx, channelName ->
                            selectedIndex = idx
                            selectedChannelName = channelName
                            requireView().findViewById<TextView>(R.id.cancel_submit).run {
                                isClickable = true
                                alpha = 1f
                            } },
                            { name ->
                                channelCallback?.invoke(null, name)
                            })
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * This only calls the superclass, and the observer needs no manual removal because it is bound
     * to viewLifecycleOwner.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
