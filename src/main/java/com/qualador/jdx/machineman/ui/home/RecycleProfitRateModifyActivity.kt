/*
 * Edits recycle profit rates of one type and submits them. onCreate reads the type from the
 * launching intent, loads that type's rates through the view model into a RecyclerView adapter,
 * and wires the submit button. Submitting runs only when no rate is left empty and the user
 * confirms in a dialog. A successful submit posts the type on EventBus and closes the page, while
 * a failure shows an error dialog and keeps the page open. The lazily built adapter and request
 * params live as long as the activity and are reused on every load and submit.
 */
package com.qualador.jdx.machineman.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.R
import com.qualador.jdx.machineman.model.RecycleProfitRateMethodReqParams
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog
import com.qualador.jdx.ui_core.widgets.PaddingItemDecoration
import app.common.text.toast as showToast
import app.filter.view.isUseEmpty as setUseEmptyView
import app.recycle.dialog.DialogHelper
import app.recycle.profit.adapter.RecycleProfitRateAdapter
import app.type.TypeCode
import app.ui.helper.createEmptyView
import app.viewmodel.ViewModelFactory
import f.c.d.e.viewmodel.RecycleProfitRateViewModel
import org.greenrobot.eventbus.EventBus

/**
 * 回收利润率修改页面
 */
class RecycleProfitRateModifyActivity : BaseActivity() {

    override fun getContentLayoutId(): Int = R.layout.activity_recycle_profit_rate_modify


    private val viewModel by viewModels<RecycleProfitRateViewModel> { ViewModelFactory.get() }

    /**
     * Comes only from launch; if the extra is missing, it falls back to 0, which the submit
     * handler treats as the first of its two confirmation branches.
     */
    private val currentType: Int by lazy {
        intent.getIntExtra(CURRENT_TYPE_KEY, 0)
    }

    /**
     * The adapter is also given the type, so rows can reflect which type is being edited.
     */
    private val adapter: RecycleProfitRateAdapter by lazy {
        RecycleProfitRateAdapter(R.layout.item_fragment_recycle_profit_rate_modify).also { adapter ->
            adapter.setEmptyView(createEmptyView(this))
            // The empty view stays hidden until the first load answers, so a blank list does not
            // flash an empty state while loading.
            adapter.setUseEmptyView(false)
            adapter.setSelectType(currentType)
        }
    }

    /**
     * One instance is kept and its list is overwritten on each submit, so a retry after a failure
     * sends the current edits.
     */
    private val reqParams: RecycleProfitRateMethodReqParams by lazy {
        RecycleProfitRateMethodReqParams()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The adapter must be attached before loading so that setNewInstance in the success branch
        // lands in a visible list.
        findViewById<RecyclerView>(R.id.recycle_profit_rate_list_modify)?.also {
            it?.addItemDecoration(PaddingItemDecoration())
            it.adapter = adapter
        }

        // 加载利润数据
        loadSwitchoverData(currentType)

        findViewById<AppCompatButton>(R.id.recycle_profit_rate_submit).setOnClickListener {
            // hasEmptyRate decides the split: any unfilled row only shows a toast and nothing is
            // sent.
            if (!adapter.hasEmptyRate()) {
                // Type 0 gets one confirmation message and every other type gets another; both
                // positive buttons call the same submitProfitRates.
                if (currentType == 0) {
                    JdxAlertDialog
                        .newInstance()
                        .setTitle(R.string.app_recycle_profit_rate_is_sure_modify)
                        .setMessage(R.string.app_recycle_profit_rate_is_use_common_content)
                        .setNegative(R.string.common_cancel)
                        .setPositive(R.string.common_sure) {
                            submitProfitRates()
                        }.show(supportFragmentManager,
                            "recycle_profit_rate_modify_cancel_alert")
                } else {
                    JdxAlertDialog
                        .newInstance()
                        .setTitle(R.string.app_recycle_profit_rate_is_sure_modify)
                        .setMessage(R.string.app_recycle_profit_rate_is_use_high_content)
                        .setNegative(R.string.common_cancel)
                        .setPositive(R.string.common_sure) {
                            submitProfitRates()
                        }.show(supportFragmentManager,
                            "recycle_profit_rate_modify_cancel_alert")
                }
            } else {
                "您有未填写的数据！".showToast()
            }
        }
    }

    private fun submitProfitRates() {
        // The list is read from the adapter when the user confirms, so edits made while the dialog
        // was open are included.
        reqParams.recycleProfitList = adapter.getRecycleProfitList()
        showLoadingDialog()
        Log.d("请求网络activity", "getConfigProfitSetData,type${currentType}")


        // Observing with the activity as owner ties delivery to its lifecycle, so results stop
        // arriving after finish.
        viewModel.checkProfitRate(reqParams).observe(this, { result ->
            Log.d("handleResult", "status = ${result.status}")
            Log.d("handleResult", "code = ${result.code}")
            when (result.status) {
                Result.Status.SUCCESS -> {
                    result.data
                    dismissLoadingDialog()
                    // Listeners of TypeCode learn which type changed, then the page closes; the
                    // loading dialog is dismissed first so it does not outlive the activity.
                    EventBus.getDefault().post(TypeCode(currentType))
                    finish()
                }
                // The loading dialog is dismissed and the page stays open, so the user can fix the
                // rates and submit again.
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = ${result.code}")
                    DialogHelper.showRecycleDialog(
                        null,
                        null,
                        result.code,
                        result.message,
                        true
                    )
                    result.code
                    dismissLoadingDialog()
                    result.code
                    result.message
                }
                else -> {}
            }
        })
    }

    // 加载利润数据
    private fun loadSwitchoverData(mType: Int) {
        showLoadingDialog()
        Log.d("请求网络activity", "getSwitchoverData,type${mType}")
        // Any status other than SUCCESS or FAILURE is ignored, so the loading dialog stays up
        // until one of those arrives.
        viewModel.getRecycleProfitRateMethodsByType(mType).observe(this, { result ->
            Log.d("handleResult", "status = ${result.status}")
            Log.d("handleResult", "code = ${result.code}")
            when (result.status) {
                Result.Status.SUCCESS -> {
                    val data = result.data
                    dismissLoadingDialog()
                    // The empty view is enabled first, so a list with no rows then shows it; null
                    // data leaves the adapter's current rows unchanged.
                    adapter.setUseEmptyView(true)
                    data?.let {
                        adapter.setNewInstance(it)
                    }

                }
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = ${result.code}")
                    DialogHelper.showRecycleDialog(
                        null,
                        null,
                        result.code,
                        result.message,
                        true
                    )
                    result.code
                    // notifyDataSetChanged is needed because no new list is set on failure, and
                    // the adapter must redraw to show the empty view.
                    adapter.setUseEmptyView(true)
                    adapter.notifyDataSetChanged()
                    dismissLoadingDialog()
                    result.code
                    result.message
                }
                else -> {}
            }
        })
    }

    companion object LAUNCHER {
        private const val CURRENT_TYPE_KEY = "args_key_current_type"

        /**
         * JvmStatic allows calls from Java without the companion name; the type extra is set only
         * here, because its key is private.
         */
        @JvmStatic
        fun launch(context: Context, type: Int) {
            val starter =
                Intent(context, RecycleProfitRateModifyActivity::class.java)
            starter.putExtra(CURRENT_TYPE_KEY, type)
            context.startActivity(starter)
        }
    }
}
