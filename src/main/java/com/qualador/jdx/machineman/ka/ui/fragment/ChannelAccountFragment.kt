/*
 * Shows channel account data in the shared fragment_channel_user layout, refreshing it on every
 * resume and on two push event strings that arrive through the event bus. Device tag counts come
 * from MessageViewModel.getDeviceTags and go into MyRecycleView. Channel details come from
 * KaStoreViewModel.channelDetail and go into ChannelDataView. A successful channel result also
 * saves the channel name to the default MMKV and hands it to the host KaMainActivity, and a
 * failure of either request opens a dialog with the result's code and message. Event bus
 * registration and the export click binding wait for onActivityCreated, when the view exists.
 */
package com.qualador.jdx.machineman.ka.ui.fragment

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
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
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChannelAccountFragment : BaseFragment() {
    override fun getContentLayoutId(): Int =
        com.qualador.jdx.machineman.ka.R.layout.fragment_channel_user
    override fun isToolbarVisible(): Boolean =
        false


    private val accountViewModel by viewModels<MessageViewModel>()

    private val homeViewModel by viewModels<KaStoreViewModel>()
    /**
     * Holds the channel-detail LiveData observed last, so the next observeChannelData call can
     * detach it before subscribing again; it is null until the first call.
     */
    private var channelLiveData: LiveData<*>? = null

    /**
     * 观察回收员
     */
    private fun observeRecycleData() {
        // Each call adds another observer owned by the fragment itself rather than by its view
        // lifecycle; the Result is destructured by position into status, code, message and data.
        accountViewModel.getDeviceTags().observe(this
        ) { (status, code, message, data) ->
            Log.d("handleResult", "status = $status")
            Log.d("handleResult", "code = $code")
            when (status) {
                Result.Status.SUCCESS -> {
                    // A null or empty tag list leaves the current badges unchanged; statuses other
                    // than SUCCESS and FAILURE reach the empty else branch and do nothing.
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
        // channelDetail is a new request on each read; the previous request's observer is
        // removed, so calls stacked while the view is stopped deliver one result.
        channelLiveData?.removeObservers(viewLifecycleOwner)
        // Saves the fresh LiveData before observing it, which pairs it with the removeObservers
        // call above on the next refresh.
        homeViewModel.channelDetail.also { channelLiveData = it }.observe(viewLifecycleOwner
        ) { (status, code, message, data) ->
            Log.d("handleResult", "status = $status")
            Log.d("handleResult", "code = $code")
            when (status) {
                Result.Status.SUCCESS -> {
                    data?.let {
                        // The name is stored under mmkv_key_channel_account_name and shown by the
                        // host; the cast throws ClassCastException if the host activity is not
                        // KaMainActivity.
                        it.name.run {
                            MMKV.defaultMMKV()?.encode(
                                "mmkv_key_channel_account_name",
                                this
                            )
                            (activity as KaMainActivity).setChannelDesc(this)
                        }
                        // The observer is bound to viewLifecycleOwner, so it only receives results
                        // while the view exists and view!! finds it.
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
        // This runs from onActivityCreated, after the view has been created, so the non-null
        // assertion holds; a tap opens the recycleExportPage React Native route.
        view!!.findViewById<TextView>(R.id.tv_receiver_export).setOnClickListener {
            RnRouter.open(RNRouterModel("recycleExportPage"))
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registration lets onJPushMsgArrived receive String events posted on the bus.
        registerEventBus()
        bindExportClick()

    }

    /**
     * Runs on the main thread, where LiveData observers must be added. recycle_order_msg_arrived
     * refreshes both tag counts and channel details, channel_recycler_data_change refreshes only
     * the channel, and any other string does nothing.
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

        // Every resume, including the first, requests channel details before tag counts.
        observeChannelData()
        observeRecycleData()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        @JvmStatic
        fun createInstance(): ChannelAccountFragment {
            return ChannelAccountFragment().apply {
                // The arguments Bundle is empty, so no parameters reach the fragment.
                arguments = Bundle()
            }
        }
    }
}
