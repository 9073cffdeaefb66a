/*
 * Shows and edits two on/off settings of a recycle configuration, either globally or for one
 * channel when the launching intent carries a channel id and name. Loading goes through
 * loadConfig, which stores the returned config in recycleConfig and sets the switch images from
 * its flags. A switch tap flips one flag in that stored object and calls saveConfig. Save success
 * or failure both end in loadConfig, so the screen is always redrawn from freshly fetched values
 * rather than from the local edit.
 */
package com.qualador.jdx.machineman.ka.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.recycle.dialog.DialogHelper
import app.viewmodel.RecycleConfigViewModel
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.resp.RecycleConfigVO
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.ka.R
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.android.synthetic.main.activity_query_configure.*

@Route(path = "/jdx_app/query_config_activity")
class QueryConfigureActivity : BaseActivity() {

    // Created through the activity-scoped viewModels delegate, so the same instance is reused
    // across configuration changes of this activity.
    private val viewModel: RecycleConfigViewModel by viewModels()

    // Stays null when the intent has no ChannelId extra; it is then passed to the view model as a
    // null id.
    private var channelId: String? = null

    // A non-null name switches the screen to its channel title and shows the name row.
    private var channelName: String? = null

    // Holds the last successfully loaded config and is null until then, so switch taps before the
    // first load do nothing; the switches mutate this object in place before saving it.
    private var recycleConfig: RecycleConfigVO? = null

    override fun getContentLayoutId(): Int = R.layout.activity_query_configure

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("查询配置")

        channelId = intent.getStringExtra("ChannelId")
        channelName = intent.getStringExtra("ChannelName")
        channelName?.let {
            setTitle("渠道查询配置")
            tv_channel_name.visibility = View.VISIBLE
            tv_channel_name.text = it
        }
        loadConfig()

        // Flips useDeductionService between 0 and 1 and saves; any other value is left unchanged
        // and nothing is saved.
        iv_query_switch.setOnClickListener{
            recycleConfig?.let {
                if (it.useDeductionService == 0) {
                    it.useDeductionService = 1
                    saveConfig()
                    return@let
                }
                if (it.useDeductionService == 1) {
                    it.useDeductionService = 0
                    saveConfig()
                    return@let
                }
            }
        }

        // Same 0/1 toggle for useAutoDeduction; other values are ignored.
        iv_auto_query_switch.setOnClickListener{
            recycleConfig?.let {
                if (it.useAutoDeduction == 0) {
                    it.useAutoDeduction = 1
                    saveConfig()
                    return@let
                }
                if (it.useAutoDeduction == 1) {
                    it.useAutoDeduction = 0
                    saveConfig()
                    return@let
                }
            }
        }
    }

    //获取回收配置详情
    private fun loadConfig() {
        // The extra must be null or a decimal integer string, since toInt is applied to it
        // directly.
        viewModel.getRecycleConfig(channelId?.toInt()).observe(this,
            Observer {
                    result ->
                Log.d("handleResult", "status = ${result.status}")
                Log.d("handleResult", "code = ${result.code}")
                // LOADING is not handled here, so a plain load shows no loading dialog; the
                // dismiss calls close one opened by saveConfig.
                when (result.status) {
                    Result.Status.SUCCESS -> {
                        dismissLoadingDialog()
                        result.data?.let {
                            recycleConfig = it
                            // The auto-deduction row and its description only show while the
                            // deduction service flag is 1, for example 0 hides them.
                            if (it.useDeductionService == 1) {
                                tv_auto_query_desc.visibility = View.VISIBLE
                                view_auto_query.visibility = View.VISIBLE
                                iv_query_switch.isSelected = true
                            } else {
                                tv_auto_query_desc.visibility = View.GONE
                                view_auto_query.visibility = View.GONE
                                iv_query_switch.isSelected = false
                            }
                            iv_auto_query_switch.isSelected = it.useAutoDeduction == 1
                        }
                    }
                    Result.Status.FAILURE -> {
                        dismissLoadingDialog()
                        Log.d("handleResult", "code = ${result.code}")
                        DialogHelper.showRecycleDialog(this, null, result.code, result.message, true)
                    }
                    else -> {}
                }
            }
        )
    }

    //保存配置
    private fun saveConfig(){
        recycleConfig?.let {
            // Sends the already-flipped recycleConfig; it is not restored locally if the save
            // fails.
            viewModel.saveRecycleConfig(it).observe(this,
                Observer {
                        result ->
                    Log.d("handleResult", "status = ${result.status}")
                    Log.d("handleResult", "code = ${result.code}")
                    when (result.status) {
                        Result.Status.LOADING -> showLoadingDialog(com.qualador.jdx.jdx_common.R.string.loading, false)
                        Result.Status.SUCCESS -> {
                            dismissLoadingDialog()
                            // Reloading after success refreshes recycleConfig and both switches
                            // from the stored values.
                            loadConfig()
                        }
                        Result.Status.FAILURE -> {
                            dismissLoadingDialog()
                            Log.d("handleResult", "code = ${result.code}")
                            DialogHelper.showRecycleDialog(this, null, result.code, result.message, true)
                            // Reloading after a failed save replaces the locally flipped config
                            // with the fetched one, so the switch goes back to its stored state.
                            loadConfig()
                        }
                        else -> {}
                    }
                }
            )
        }
    }

}
