/*
 * Lists store employees and lets each one be called or edited. loadEmployees observes the view
 * model's employee list result, opening and closing a loading dialog and reporting failures. On
 * success, showEmployees either shows the empty placeholder or builds a new adapter. The edit
 * action's completion callback runs loadEmployees again, so the list is refetched after an edit.
 */
package com.qualador.jdx.machineman.ka.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.recycle.dialog.DialogHelper
import app.common.text.callPhone
import app.common.text.toast
import app.viewmodel.KaStoreViewModel
import app.home.channel.StoreEmployeeAdapter
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.resp.KaStoreEmployeeListResp
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.ka.R
import kotlinx.android.synthetic.main.activity_ka_member_manage.*

class StoreEmployeeManageActivity : BaseActivity() {

    companion object {

        /**
         * Starts the screen with no extras; the employee list is fetched on creation.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    StoreEmployeeManageActivity::class.java
                )
            )
        }
    }

    private val viewModel: KaStoreViewModel by viewModels()

    override fun getContentLayoutId(): Int = R.layout.activity_ka_member_manage
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = resources.getString(R.string.ka_manage_member)
        loadEmployees()
    }

    private fun loadEmployees() {
        viewModel.getEmployeeListResult().observe(this,
            Observer { result ->
                Log.d("handleResult", "status = ${result.status}")
                Log.d("handleResult", "code = ${result.code}")
                when (result.status) {
                    // Shows a non-cancelable loading dialog until SUCCESS or FAILURE closes it.
                    Result.Status.LOADING -> showLoadingDialog(com.qualador.jdx.jdx_common.R.string.loading, false)
                    Result.Status.SUCCESS -> {
                        dismissLoadingDialog()
                        // A null data payload is treated as an empty list, so the placeholder is
                        // shown.
                        showEmployees(result.data ?: arrayListOf())
                    }
                    Result.Status.FAILURE -> {
                        dismissLoadingDialog()
                        Log.d("handleResult", "code = ${result.code}")
                        DialogHelper.showRecycleDialog(
                            this,
                            null,
                            result.code,
                            result.message,
                            true
                        )
                        "${result.message}:${result.code}".toast()

                    }
                    else -> {}
                }
            }
        )
    }

    private fun showEmployees(b: ArrayList<KaStoreEmployeeListResp>) {
        // With an empty list, the placeholder shows and an adapter set by an earlier load is emptied.
        if (b.isEmpty()) {
            (rv_member_info.adapter as? StoreEmployeeAdapter)?.setNewData(b)
            layout_no_data.visibility = View.VISIBLE
            group_probation.visibility = View.GONE
            tv_add_box_in_no_box.visibility = View.GONE
            tv_hint_add_box.text = "暂无内容"
        } else {
            // A new adapter is built on each non-empty load; its click callback gets the clicked
            // view id and the row position, which indexes into this same list b.
            rv_member_info.adapter = StoreEmployeeAdapter(b) { view, pos ->
                when(view) {
                    R.id.tv_connect_member -> callPhone(b[pos].phone)
                    // The callback passed to the edit screen reloads the list when it runs.
                    R.id.tv_edit -> KaEmployeeEditActivity.launch(this, b[pos].shopEmployeeNo) {
                        loadEmployees()
                    }
                }
            }
        }
    }
}
