/*
 * Shows the stores of one channel, fetched through the view model's getStoreList, either as an
 * empty-state panel or as a StoreAdapter list. The channel id and name travel through
 * companion-object fields set by start() instead of intent extras, so start() must run before the
 * activity is created. onCreate does the first load with showLoading false, which builds a new
 * adapter. Adding a store or the adapter's last callback reloads with showLoading true, which
 * refreshes the adapter already in place.
 */
package com.qualador.jdx.machineman.ka.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import app.recycle.dialog.DialogHelper
import app.common.text.showToastRes
import app.viewmodel.KaStoreViewModel
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.resp.StoreDetalEntity
import com.qualador.jdx.jdx_httpcore.Result
import app.logging.LogUtil
import com.qualador.jdx.machineman.ka.R
import app.home.channel.StoreAdapter
import kotlinx.android.synthetic.main.layout_store_list_item.*

/**
 * @className ChannelStoreManageActivity
 * @packageName com.qualador.jdx.machineman.ka.ui
 */
class ChannelStoreManageActivity : BaseActivity() {
    companion object {
        /**
         * Shared by every instance. While it is null, neither the first load in onCreate nor any
         * reload runs.
         */
        var channelId: Int? = null
        var channelName: String? = null
        fun start(activity: BaseActivity, channelId: Int?, channelName: String?) {
            val intent = Intent(activity, ChannelStoreManageActivity::class.java)
            // Inside the companion, this is the companion object, so each call overwrites the
            // values any earlier screen left behind.
            this.channelId = channelId
            this.channelName = channelName
            activity.startActivity(intent)
        }
    }

    override fun isToolbarEnabled() = true
    override fun getContentLayoutId() = R.layout.layout_store_list_item
    private val viewModel by viewModels<KaStoreViewModel>()
    override fun getMenuResId(): Int = R.menu.menu_add

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("渠道门店管理")
        // Inside apply, this is the unwrapped Int channel id, not the activity.
        channelId?.apply {
            loadStoreList(this, null, false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_add) {
            launchAddStore()
        }
        // The add item still goes on to super, and whatever super returns is passed back.
        return super.onOptionsItemSelected(item)
    }

    private fun loadStoreList(channel: Int, status: Int?, showLoading: Boolean) {
        LogUtil.log("渠道回收商的门店列表数据", "开始获取，channel=$channel,status=$status")

        // Each load calls observe again with this activity as lifecycle owner, so updates reach
        // the UI only while the screen is active.
        this.viewModel.getStoreList(channel).observe(this) {
            Log.d("handleResult", "status = ${it.status}")
            Log.d("handleResult", "code = ${it.code}")
            when (it.status) {
                Result.Status.SUCCESS -> {
                    val data = it.data
                    // This is true only when the list exists and is empty. Null data or a null
                    // list falls to the else branch and shows an empty adapter.
                    if (data?.shopDetailList?.size == 0) {
                        layout_no_box.visibility = View.VISIBLE
                        group_probation.visibility = View.GONE
                        tv_hint_add_box.text = "该渠道暂无门店"
                        tv_add_box_in_no_box.text = "新增门店"
                        tv_add_box_in_no_box.setOnClickListener {
                            launchAddStore()
                        }
                    } else {
                        layout_no_box.visibility = View.GONE
                        val list = arrayListOf<StoreDetalEntity>()
                        // Each server item is copied field by field into a new StoreDetalEntity. A
                        // null list becomes an empty one through the elvis operator.
                        list.addAll(data?.shopDetailList?.map { item ->
                            StoreDetalEntity(
                                avatar = item.avatar,
                                channelId = item.channelId,
                                channelName = item.channelName,
                                cost = item.cost,
                                deviceId = item.deviceId,
                                isDeleted = item.isDeleted,
                                merchantId = item.merchantId,
                                phone = item.phone,
                                shareShopName = item.shareShopName,
                                shopName = item.shopName,
                                shopNo = item.shopNo,
                                showNo = item.showNo,
                                status = item.status
                            )
                        } ?: mutableListOf())
                        // On refresh the existing adapter is reused
                        if (showLoading && rv_store_list.adapter != null) {
                            (rv_store_list.adapter as StoreAdapter).updateData(
                            list,
                            false
                        )
                        } else {
                            // A new adapter is built on the first load, or whenever no adapter
                            // exists yet. The first callback does nothing.
                            rv_store_list.adapter = StoreAdapter(
                                list,
                                false,
                                0,
                                this,
                                { _, _ ->

                                },
                                {
                                    // The adapter's last callback reloads with showLoading true,
                                    // so the current adapter receives the new list through
                                    // updateData.
                                    channelId?.apply {
                                        loadStoreList(this, null, true)
                                    }
                                }
                            )
                        }
                    }
                }
                // The server code and message are shown in a recycle dialog with a null first
                // argument. Any other status, such as loading, is ignored.
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = ${it.code}")
                    DialogHelper.showRecycleDialog(
                        null,
                        null,
                        it.code,
                        it.message,
                        true
                    )
                }
                else -> {
                }
            }
        }
    }

    private fun launchAddStore() {
        // The lambda runs when the add screen reports completion: it shows a success toast, then
        // reloads so the new store appears.
        KaStoreAddActivity.start(this@ChannelStoreManageActivity, channelId) {
            showToastRes(R.string.common_commit_success)
            channelId?.apply {
                loadStoreList(this, null, true)
            }
        }
    }


}
