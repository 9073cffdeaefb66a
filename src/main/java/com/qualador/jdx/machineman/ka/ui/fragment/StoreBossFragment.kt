/*
 * Shows device tag counts and channel data in the shared fragment_channel_user layout, refreshing
 * them on every resume and on two push event strings received through the event bus. Tag counts
 * come from MessageViewModel.getDeviceTags and channel data from KaStoreViewModel.channelInfo, and
 * a failure of either shows a dialog with the result's code and message. Unlike
 * ChannelAccountFragment, a successful channel result passes "" to the host KaMainActivity as its
 * description and stores nothing in MMKV. Event bus registration and the export click binding wait
 * for onActivityCreated, when the view exists.
 */
package com.qualador.jdx.machineman.ka.ui.fragment

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.recycle.dialog.DialogHelper
import app.rn.preload.RnRouter
import app.viewmodel.KaStoreViewModel
import app.viewmodel.MessageViewModel
import com.qualador.jdx.frame_core.base.ui.BaseFragment
import com.qualador.jdx.jdx_common.rn.RNRouterModel
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.R
import com.qualador.jdx.machineman.ka.ui.KaMainActivity
import com.qualador.jdx.machineman.ka.ui.view.ChannelDataView
import com.qualador.jdx.machineman.ka.ui.view.MyRecycleView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoreBossFragment : BaseFragment() {
    override fun getContentLayoutId(): Int =
        com.qualador.jdx.machineman.ka.R.layout.fragment_channel_user
    override fun isToolbarVisible(): Boolean =
        false


    private val accountViewModel by viewModels<MessageViewModel>()
    private val homeViewModel by viewModels<KaStoreViewModel>()


    /**
     * 观察回收员
     */
    private fun observeRecycleData() {
        // Each call adds another observer owned by the fragment rather than by its view; the
        // Result fields are destructured by position.
        accountViewModel.getDeviceTags().observe(this
        ) { (status, code, message, data) ->
            Log.d("handleResult", "status = $status")
            Log.d("handleResult", "code = $code")
            when (status) {
                Result.Status.SUCCESS -> {
                    // A null or empty list keeps the existing badges, and statuses other than
                    // SUCCESS and FAILURE fall into the empty else branch.
                    if (!data.isNullOrEmpty()) {
                        view!!.findViewById<MyRecycleView>(R.id.view_my_recycle)
                            .updateBadgeCounts(data)
                    }
                }
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = $code")
                    DialogHelper.showRecycleDialog(
                        null,
                        null,
                        code,
                        message,
                        false
                    )
                }
                else -> {
                }
            }
        }
    }

    /**
     * 观察渠道
     */
    private fun observeChannelData() {
        // This observer is bound to viewLifecycleOwner, so it is dropped when the view is
        // destroyed and only fires while the view exists.
        homeViewModel.channelInfo.observe(viewLifecycleOwner
        ) { (status, code, message, data) ->
            Log.d("handleResult", "status = $status")
            Log.d("handleResult", "code = $code")
            when (status) {
                Result.Status.SUCCESS -> {
                    // Null data skips both the description update and the binding; the cast throws
                    // if the host is not KaMainActivity.
                    data?.apply {
                        (activity as KaMainActivity).setChannelDesc("")
                        // bindData receives the same object that apply made its receiver.
                        view!!.findViewById<ChannelDataView>(R.id.view_channel_data)
                            .bindData(data)
                    }
                }
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = $code")
                    DialogHelper.showRecycleDialog(
                        null,
                        null,
                        code,
                        message,
                        false
                    )
                }
                else -> {
                }
            }
        }
    }

    private fun bindExportClick() {
        // The view exists by the time onActivityCreated calls this; a tap opens the
        // recycleExportPage React Native route.
        view!!.findViewById<TextView>(R.id.tv_receiver_export).setOnClickListener {
            RnRouter.open(RNRouterModel("recycleExportPage"))
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This subscribes onJPushMsgArrived to String events from the bus.
        registerEventBus()
        bindExportClick()
    }

    /**
     * Runs on the main thread. recycle_order_msg_arrived refreshes both tag counts and channel
     * data, channel_recycler_data_change refreshes only the channel, and any other string is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJPushMsgArrived(event: String) {
        Log.d("MainOrdinaryFragment", "onJPushMsgArrived event = $event")


        if (event == "recycle_order_msg_arrived") {
            observeRecycleData()
            observeChannelData()
        }
        if (event == "channel_recycler_data_change") {
            observeChannelData()
        }

    }

    override fun onResume() {
        super.onResume()

        // Each resume, including the first, requests channel data before tag counts.
        observeChannelData()
        observeRecycleData()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        @JvmStatic
        fun createInstance(): StoreBossFragment {
            return StoreBossFragment().apply {
                // An empty arguments Bundle is attached, so no parameters are passed.
                arguments = Bundle()
            }
        }
    }
}
