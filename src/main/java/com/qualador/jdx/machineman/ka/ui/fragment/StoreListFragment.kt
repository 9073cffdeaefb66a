/*
 * Shows one page of stores and lets the user pick some or all of them for a batch channel
 * assignment. The adapter reports each store's check into selectedStores, keyed by shop number.
 * updateBatchState redraws the count bar and the confirm button from that map, and updateSelection
 * keeps the select-all icon in step. Confirming opens a channel dialog; the chosen channel is sent
 * to viewModel.bindStores, and on success the owner is asked to reload through
 * onRefreshDataCallBack with null. updateStoreList only works after onActivityCreated, because it
 * casts the adapter installed there.
 */
package com.qualador.jdx.machineman.ka.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import app.recycle.dialog.DialogHelper
import app.common.text.showToast
import app.viewmodel.KaStoreViewModel
import app.viewmodel.ViewModelFactory
import app.home.channel.StoreListAdapter
import app.logging.LogUtil
import app.report.types.EnableStatus
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.frame_core.base.ui.BaseFragment
import com.qualador.jdx.jdx_common.dialog.AllotChannelDialog
import com.qualador.jdx.jdx_common.resp.StoreDetalEntity
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.jdx_common.R as CommonR
import com.qualador.jdx.machineman.ka.R as KaR
import kotlinx.android.synthetic.main.layout_store_list_item.*

class StoreListFragment(
    val channel: Int?,
    private val storeStatus: Int,
    val onRefreshDataCallBack: ((Int?) -> Unit)?
) : BaseFragment() {

    private val viewModel by viewModels<KaStoreViewModel> { ViewModelFactory.getInstance() }
    // Replaced as a whole by updateStoreList; its size is the target that decides whether every
    // store counts as selected.
    var storeList = ArrayList<StoreDetalEntity>()
    // Only the presence of a key matters, since stored values are always true; unchecking removes
    // the key, and a shop number checked twice is counted once.
    private val selectedStores = hashMapOf<String, Boolean>()

    override fun getContentLayoutId(): Int = KaR.layout.layout_store_list_item

    override fun isToolbarVisible(): Boolean {
        return false
    }

    // Runs when updateStoreList gets refresh=false, so a new list starts with nothing selected and
    // a dimmed, unclickable confirm button.
    private fun resetBatchOperation() {
        tv_batch_operation_selected_text.visibility = View.GONE
        tv_batch_operation_selected_number.visibility = View.GONE
        view_batch_operation_check_radio_button.isSelected = false
        tv_batch_operation_channel_confirm.run {
            isClickable = false
            alpha = 0.7f
        }

        selectedStores.clear()
    }

    // Returns whether every listed store is selected, e.g. 3 keys for a 3-store list gives true
    // and 2 of 3 gives false. With an empty list and no keys it also returns true, because 0
    // equals 0.
    private fun updateBatchState(map: HashMap<String, Boolean>): Boolean {
        if (map.size != 0) {
            tv_batch_operation_selected_text.visibility = View.VISIBLE
            tv_batch_operation_selected_number.visibility = View.VISIBLE
            tv_batch_operation_selected_number.run {
                visibility = View.VISIBLE
                // Two selected stores show "2家门店".
                text = map.size.toString() + "家门店"
            }
        } else {
            tv_batch_operation_selected_text.visibility = View.GONE
            tv_batch_operation_selected_number.visibility = View.GONE
        }

        tv_batch_operation_channel_confirm.run {
            when (map.size) {
                0 -> {
                    alpha = 0.7f
                    isClickable = false
                    tv_batch_operation_selected_text.visibility = View.GONE
                    tv_batch_operation_selected_number.visibility = View.GONE
                }
                else -> {
                    alpha = 1.0f
                    isClickable = true
                    tv_batch_operation_selected_text.visibility = View.VISIBLE
                    tv_batch_operation_selected_number.visibility = View.VISIBLE
                }
            }
        }

        return map.size == storeList.size
    }

    // With onlyChangeIcon true this only sets the select-all icon, which is how the per-store
    // callback syncs it. With false it selects every store or clears all, then redraws the list
    // and the bar.
    private fun updateSelection(onlyChangeIcon: Boolean, status: Boolean) {
        view_batch_operation_check_radio_button.isSelected = status

        if (!onlyChangeIcon) {
            if (status) {
                // 如果是全选的（不单单只是数量变化回调）
                storeList.forEach {
                    selectedStores[it.shopNo] = true
                }
            } else {
                selectedStores.clear()
            }

            // status doubles as the refresh flag, so deselecting all also goes through
            // resetBatchOperation.
            updateStoreList(storeList, status)

            updateBatchState(selectedStores)
        }
    }

    // refresh=false drops the current selection before the new data is shown; an empty list hides
    // the trial group and add button and shows the empty-content hint instead.
    fun updateStoreList(data: ArrayList<StoreDetalEntity>, refresh: Boolean) {
        if (!refresh) {
            resetBatchOperation()
        }

        // Throws if called before onActivityCreated has set this adapter.
        val adapter = rv_store_list.adapter as StoreListAdapter
        storeList = data
        adapter.refreshData(storeList, refresh)
        if (storeList.size == 0) {
            group_probation.visibility = View.GONE
            tv_add_box_in_no_box.visibility = View.GONE
            tv_hint_add_box.text = resources.getText(KaR.string.common_empty_content)
            layout_no_box.visibility = View.VISIBLE
        } else {
            layout_no_box.visibility = View.GONE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The first lambda receives each store's check change; the trailing lambda forwards the
        // adapter's refresh request, with its Int?, to the owner.
        rv_store_list.adapter =
            StoreListAdapter(ArrayList(), false, storeStatus, requireActivity() as BaseActivity, { storeNo, checked ->
                // 选中某家门店回调
                if (checked) {
                    selectedStores[storeNo] = checked
                } else {
                    selectedStores.remove(storeNo)
                }

                // The bar is updated first, and its all-selected result then sets the select-all
                // icon.
                updateSelection(true, updateBatchState(selectedStores))

            }) {
                onRefreshDataCallBack?.invoke(it)
            }

        // The batch bar stays hidden unless this page lists active stores.
        if (storeStatus == EnableStatus.STATUS_ACTIVE.status) {
            group_batch_operation.visibility = View.VISIBLE
        }
        tv_batch_operation_channel_confirm.setOnClickListener {
            // Shop numbers are copied when the button is tapped, so later check changes do not
            // alter this request.
            val storeNos = ArrayList<String>()
            selectedStores.forEach {
                storeNos.add(it.key)
            }

            val dialog = AllotChannelDialog.createInstance()
            dialog.setOnChannelSelectedListener { channelID, channelName ->
                viewModel.bindStores(channelID, channelName, storeNos)
                    .observe(dialog.viewLifecycleOwner) {
                        Log.d("handleResult", "status = ${it.status}")
                        Log.d("handleResult", "code = ${it.code}")
                        // LOADING shows a blocking loading dialog; SUCCESS and FAILURE both close
                        // it before acting.
                        when (it.status) {
                            Result.Status.SUCCESS -> {
                                dismissLoadingDialog()

                                val data = it.data

                                LogUtil.log("分配渠道", "分配到$channelID:$channelName,\n分配的门店编号:$storeNos")

                                showToast("分配成功")

                                dialog.dismiss()

                                // Null asks the owner to reload, so the assigned stores leave or
                                // update this list.
                                onRefreshDataCallBack?.invoke(null)
                            }

                            Result.Status.FAILURE -> {
                                dismissLoadingDialog()

                                Log.d("handleResult", "code = ${it.code}")
                                // The channel dialog stays open on failure, so the user can pick
                                // again.
                                DialogHelper.showRecycleDialog(
                                    null,
                                    this@StoreListFragment,
                                    it.code,
                                    it.message,
                                    true
                                )
                            }

                            Result.Status.LOADING -> {
                                showLoadingDialog(CommonR.string.loading, false)
                            }
                        }
                    }
            }

            dialog.show(requireActivity().supportFragmentManager, "allot_channel_dialog")
        }
        // Setting the listener made the dimmed button clickable; it stays off until a store is picked.
        tv_batch_operation_channel_confirm.isClickable = false

        // Each tap flips the select-all icon state and applies it to the whole list.
        view_batch_operation_check_area.setOnClickListener {
            val selected = (view_batch_operation_check_radio_button.isSelected)
            updateSelection(false, !selected)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
