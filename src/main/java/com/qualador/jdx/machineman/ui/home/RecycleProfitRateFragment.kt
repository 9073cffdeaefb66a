/*
 * Shows the recycle profit rate methods for one type code, reloading them through the view model
 * each time the fragment resumes. The type comes from the arguments bundle built by newInstance,
 * and the lazily created adapter preselects an entry from the arguments. An event bus subscription
 * only marks the data as stale; the next successful load clears that mark and shows a toast. Each
 * load result drives the host activity's loading dialog, an error dialog on failure, and a
 * callback to the host after success.
 */
package com.qualador.jdx.machineman.ui.home

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.recycle.dialog.DialogHelper
import app.common.text.showToastRes
import app.viewmodel.ViewModelFactory
import app.recycle.profit.adapter.RecycleProfitRateAdapter
import app.type.TypeCode
import f.c.d.e.viewmodel.RecycleProfitRateViewModel
import app.filter.view.isUseEmpty as setUseEmptyView
import app.ui.helper.createEmptyView
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.frame_core.base.ui.BaseFragment
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.R
import com.qualador.jdx.machineman.resp.RecycleProfitRateMethod
import com.qualador.jdx.ui_core.widgets.PaddingItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecycleProfitRateFragment : BaseFragment() {

	companion object {
		private const val CURRENT_TYPE_KEY = "args_key_current_type"
		private const val DEFAULT_RATE_KEY = "args_default_recycle_profit_rate"

		@JvmStatic
		fun newInstance(type: Int) = RecycleProfitRateFragment().apply {
			arguments = Bundle().apply {
				putSerializable(CURRENT_TYPE_KEY, type)
			}
		}
	}

	/**
	 * Falls back to type 0 when there are no arguments or the key is absent.
	 */
	private val currentType by lazy { arguments?.getInt(CURRENT_TYPE_KEY, 0) ?: 0 }

	private val defaultMethod by lazy {
		// Null when the arguments hold no parcelable under this key; the adapter's preselection
		// then gets null.
		arguments?.getParcelable<RecycleProfitRateMethod>(DEFAULT_RATE_KEY)
	}

	private val viewModel by viewModels<RecycleProfitRateViewModel> { ViewModelFactory.getInstance() }

	// Set by the event bus; the next successful reload shows an "updated" toast
	private var needsRefresh = false

	private val adapter by lazy {
		RecycleProfitRateAdapter(R.layout.item_fragment_recycle_profit_rate).apply {
			setEmptyView(createEmptyView(requireContext()))
			// The empty view stays off until a load finishes, so an empty list is not shown as "no
			// data" while the first request is still running.
			setUseEmptyView(false)
			refreshSelection(defaultMethod, currentType)
		}
	}

	override fun getContentLayoutId(): Int = R.layout.fragment_recycle_profit_rate

	override fun isToolbarVisible(): Boolean = false

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Registered before the view is set up, so events that arrive while the fragment is paused
		// still set needsRefresh for the next onResume load.
		registerEventBus()
		initView()
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onRecycleProfitRateEvent(event: TypeCode) {
		needsRefresh = true
	}

	private fun initView() {
		val listView = view?.findViewById<RecyclerView>(R.id.recycle_profit_rate_list)
		listView?.let {
			it.addItemDecoration(PaddingItemDecoration(paddingTop = false, footerPadding = false))
			it.adapter = adapter
		}
	}

	override fun onResume() {
		super.onResume()
		// Reloads on every resume, not just the first, so edits made on another screen appear when
		// the user returns.
		loadRecycleProfitRates(currentType)
	}

	private fun loadRecycleProfitRates(type: Int) {
		showLoadingDialog()
		Log.d("请求网络", "fragment——getSwitchoverData，type$type")
		// Each call observes a fresh LiveData tied to the view lifecycle, so observers are dropped
		// when the view is destroyed.
		viewModel.getRecycleProfitRateMethodsByType(type).observe(viewLifecycleOwner, Observer { result ->
				val activity = requireActivity() as BaseActivity
				val loading = com.qualador.jdx.jdx_common.R.string.loading
				Log.d("handleResult", "status = ${result.status}")
				Log.d("handleResult", "code = ${result.code}")
				when (result.status) {
					Result.Status.LOADING -> activity.showLoadingDialog(loading, false)
					Result.Status.FAILURE -> {
						activity.dismissLoadingDialog()
						Log.d("handleResult", "code = ${result.code}")
						DialogHelper.showRecycleDialog(activity, null, result.code, result.message, true)
						// Turning the empty view on and notifying makes the list show the empty
						// state behind the error dialog.
						adapter.setUseEmptyView(true)
						adapter.notifyDataSetChanged()
						dismissLoadingDialog()
					}
					Result.Status.SUCCESS -> {
						activity.dismissLoadingDialog()
						val list = result.data
						adapter.setUseEmptyView(true)
						if (list != null) {
							adapter.setNewInstance(list.toMutableList())
							dismissLoadingDialog()
							if (needsRefresh) {
								// Cleared before the toast, so later successful reloads without a
								// new event stay silent.
								needsRefresh = false
								showToastRes(R.string.app_recycle_profit_rate_modify_update_params)
							}
							(requireActivity() as RecycleProfitRateActivity).onRatesLoaded()
						}
					}
					else -> {
					}
				}
		})

	}
}
