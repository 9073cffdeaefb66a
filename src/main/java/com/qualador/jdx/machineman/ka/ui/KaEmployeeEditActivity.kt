/*
 * Lets the user edit or delete one store employee, identified by an employee number passed in by
 * launch(). initView() configures the shared edit form for an employee, restores the number from
 * the Intent, and loads the employee's details into the fields. The submit and delete-menu paths
 * each observe a view-model LiveData and react to its LOADING, SUCCESS and FAILURE states. On
 * success, both paths invoke the stored callback and then leave the screen.
 */
package com.qualador.jdx.machineman.ka.ui

import android.content.Intent
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import app.recycle.dialog.DialogHelper
import app.common.text.showToast
import app.viewmodel.KaStoreViewModel
import app.report.types.EnableStatus
import app.filter.view.loadRoundUrl
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.ka.R
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog
import kotlinx.android.synthetic.main.activity_ka_edit.*
import pub.devrel.easypermissions.EasyPermissions

/**
 * Reuses the base edit/add form and permission callbacks; the photo part and account status it
 * submits come from that base class.
 */
class KaEmployeeEditActivity : KaBaseEditOrAddActivity(),EasyPermissions.PermissionCallbacks {

    companion object {
        /**
         * Set by launch() right before startActivity and also passed through the Intent, so a
         * fresh instance built without launch() (for example after process death) restores it
         * in initView() before the first read.
         */
        private lateinit var employeeNo: String
        /**
         * Defaults to a no-op, so an instance created without launch() still finishes cleanly but
         * notifies no one.
         */
        private var onChangedCallback: () -> Unit = {}
        /**
         * Must be the way in: it stores the callback, which the Intent cannot carry, before
         * starting the activity.
         */
        fun launch(activity: BaseActivity, employeeNo: String, onChangedCallback: () -> Unit) {
            this.employeeNo = employeeNo
            this.onChangedCallback = onChangedCallback
            activity.startActivity(Intent(activity, KaEmployeeEditActivity::class.java).putExtra("employeeNo", employeeNo))
        }
    }

    /**
     * Scoped to this activity by viewModels(), so the instance outlives configuration changes.
     */
    override val viewModel: KaStoreViewModel by viewModels()

    private fun deleteEmployee() {
        // Only this path and update end the screen; the LOADING state is ignored here, so no
        // progress dialog appears during deletion.
        viewModel.deleteEmployee(employeeNo).observe(this) {
            Log.d("handleResult", "status = ${it.status}")
            Log.d("handleResult", "code = ${it.code}")
            when (it.status) {
                Result.Status.LOADING -> {

                }
                Result.Status.SUCCESS -> {
                    // The callback runs before onBackPressed so the caller is told of the change
                    // before this screen closes.
                    onChangedCallback()
                    this.onBackPressed()
                }
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = ${it.code}")
                    DialogHelper.showRecycleDialog(
                        null,
                        fragment = null,
                        code = it.code,
                        message = it.message,
                        toastFailedMsg = true
                    )
                }
            }
        }
    }

    private fun loadEmployeeDetail() {
        val activity = this
        // The only request that shows a loading dialog; both SUCCESS and FAILURE dismiss it so it
        // never stays up.
        viewModel.getEmployeeDetail(employeeNo).observe(this) {
            val loading = com.qualador.jdx.jdx_common.R.string.loading

            Log.d("handleResult", "status = ${it.status}")
            Log.d("handleResult", "code = ${it.code}")
            when (it.status) {
                Result.Status.LOADING -> {
                    activity.showLoadingDialog(loading, false)
                }
                Result.Status.SUCCESS -> {
                    activity.dismissLoadingDialog()

                    val data = it.data
                    et_name_content.setText(data?.shopEmployeeName)
                    et_num_content.setText(data?.phone)
                    // Shows the text hint when there is no avatar and the round image otherwise,
                    // so exactly one of the two is visible.
                    if (data?.avatar.isNullOrEmpty()) {
                        tv_head_icon_hint.visibility = View.VISIBLE
                        iv_head_icon.visibility = View.GONE
                    } else {
                        tv_head_icon_hint.visibility = View.GONE
                        iv_head_icon.visibility = View.VISIBLE
                        // The non-null assertion cannot fail, because avatar being non-empty
                        // implies data is non-null.
                        iv_head_icon.loadRoundUrl(data!!.avatar)
                    }

                    // Any status other than the two listed leaves the switch unchecked, as set in
                    // initView(), and the state label unchanged.
                    when (data?.status) {
                        EnableStatus.STATUS_STOP.status -> {
                            tv_account_state.text = EnableStatus.STATUS_STOP.statusName
                            switch_account_state.isChecked = false
                        }
                        EnableStatus.STATUS_ACTIVE.status -> {
                            tv_account_state.text = EnableStatus.STATUS_ACTIVE.statusName
                            switch_account_state.isChecked = true
                        }
                    }
                }
                Result.Status.FAILURE -> {
                    activity.dismissLoadingDialog()
                    Log.d("handleResult", "code = ${it.code}")
                    DialogHelper.showRecycleDialog(
                        this,
                        fragment = null,
                        code = it.code,
                        message = it.message,
                        toastFailedMsg = true
                    )
                }
            }
        }
    }

    private fun updateEmployee(curStoreName: String) {
        // Sends whatever photo part the base class currently holds, together with its current
        // account status.
        val data = photoPart
        viewModel.updateEmployee(data,curStoreName,employeeNo,accountStatus).observe(this) {
            Log.d("handleResult", "status = ${it.status}")
            Log.d("handleResult", "code = ${it.code}")
            when (it.status) {
                Result.Status.LOADING -> {

                }
                Result.Status.SUCCESS -> {
                    // Success shows a toast, notifies the caller, then closes the screen, in that
                    // order.
                    showToast("操作成功，信息已更新")
                    onChangedCallback()
                    this.onBackPressed()
                }
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = ${it.code}")
                    DialogHelper.showRecycleDialog(
                        null,
                        fragment = null,
                        code = it.code,
                        message = it.message,
                        toastFailedMsg = true
                    )
                }
            }
        }
    }

    /**
     * Only the name is used; the phone argument is dropped because the phone field is read-only on
     * this screen.
     */
    override fun submitStore(curStoreName: String, curStorePhone: String) {
        updateEmployee(curStoreName)
    }

    override fun initView() {

        setTitle("编辑店员")
        tv_name_title.text = "店员名称"
        tv_num_title.text = "手机号"
        et_name_content.hint = "请输入店员名称"
        iv_num_question.visibility = View.GONE
        switch_account_state.isChecked = false
        // With touch focus disabled, a tap never opens the keyboard and reaches the click
        // listener, which only shows a toast.
        et_num_content.isFocusableInTouchMode = false
        et_num_content.setOnClickListener {
            showToast("不可编辑")
        }
        // Both the image and its hint open the same picker, because only one of them is visible at
        // a time.
        iv_head_icon.setOnClickListener {
            chooseImageSource("avatar")
        }
        tv_head_icon_hint.setOnClickListener {
            chooseImageSource("avatar")
        }
        // The extra overrides the companion value when present; if neither launch() nor the extra
        // set it, the lateinit read in loadEmployeeDetail throws.
        intent.getStringExtra("employeeNo")?.let { employeeNo = it }
        loadEmployeeDetail()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Deletion only happens from the confirm dialog's positive button; cancel does nothing.
        if(item.itemId == R.id.action_delete){
            JdxAlertDialog.newInstance().setTitle(R.string.common_tip)
                .setMessage(R.string.ka_confirm_to_delete_employee)
                .setNegative(R.string.cancel) {}
                .setPositive(R.string.common_delete) {
                    deleteEmployee()
                }.show(supportFragmentManager, "delete_employee")
        }
        // The base result is returned even when the delete item was handled here.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Supplies the delete menu whose item is matched in onOptionsItemSelected.
     */
    override fun getMenuResId(): Int {
        return R.menu.menu_delete
    }
}
