/*
 * Collects a new store's name and phone on the shared edit/add form and sends them through the
 * view model's createStore call. start() keeps the launch arguments and the success callback in
 * the companion. initView reads channelId back from the Intent and sets up a blank form. The base
 * screen's submit flow reaches submitStore, which runs addStore. addStore observes the returned
 * result: loading shows a loading dialog, success reports the account status to the caller and
 * closes the screen, and failure shows dialogs chosen by the result code.
 */
package com.qualador.jdx.machineman.ka.ui

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import app.recycle.dialog.DialogHelper
import app.common.text.showToast
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.R
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog

class KaStoreAddActivity : KaBaseEditOrAddActivity() {

    companion object {
        private var channelId: Int? = null
        /**
         * The default does nothing, so a screen opened without start() can still complete a
         * successful add.
         */
        private var onAddSuccess: (accountStatus: Int?) -> Unit = {}

        fun start(
            activity: BaseActivity,
            channelId: Int? = null,
            onAddSuccess: (accountStatus: Int?) -> Unit
        ) {
            // The launch arguments live in the companion, and this screen reads them back. A later
            // start call overwrites both values for any instance that is still open. channelId also
            // travels in the Intent, so a screen restored without start() still has it.
            KaStoreAddActivity.channelId = channelId
            KaStoreAddActivity.onAddSuccess = onAddSuccess
            // An Int? argument resolves to the Serializable overload of putExtra, which is why
            // initView reads it with getSerializableExtra; a null id is stored as null and read
            // back as null.
            val intent = Intent(activity, KaStoreAddActivity::class.java).putExtra("channelId", channelId)
            activity.startActivity(intent)
        }
    }

    override fun initView() {
        // The companion field is set again from the Intent, so it is filled even if the companion
        // was reset; a non-null id selects the channel-store title.
        channelId = intent.getSerializableExtra("channelId") as Int?
        setTitle(if (channelId != null) "新增渠道门店" else "新增门店")
        findViewById<TextView>(R.id.tv_name_title).apply {
            text = "门店名称"
        }
        findViewById<TextView>(R.id.tv_num_title).apply {
            text = "手机号"
        }
        findViewById<EditText>(R.id.et_name_content).apply {
            hint = "请输入门店名称"
        }
        findViewById<EditText>(R.id.et_num_content).apply {
            hint = "请输入门店联系方式"
        }
        // A new store starts with the switch off and the label that goes with it.
        findViewById<TextView>(R.id.tv_account_state).apply {
            text = "未启用"
        }
        findViewById<TextView>(R.id.tv_head_icon_hint).apply {
            visibility = View.VISIBLE
        }
        findViewById<Switch>(R.id.switch_account_state).apply {
            isChecked = false
        }
        bindIconClicks()
    }

    override fun submitStore(curStoreName: String, curStorePhone: String) {
        // The companion channelId is read at submit time, so a later start() call changes which id
        // this request sends.
        addStore(curStoreName, curStorePhone, channelId)
    }

    private fun addStore(newStoreName: String, newStorePhone: String, channelId: Int?) {
        // photoPart and accountStatus come from the base screen as they stand when the user
        // submits.
        viewModel.createStore(
            photoPart,
            channelId,
            null,
            null,
            newStorePhone,
            newStoreName,
            accountStatus
        ).observe(
            this, object : Observer<Result<Any>> {
                override fun onChanged(result: Result<Any>) {
                    val activity: BaseActivity? = this@KaStoreAddActivity
                    @StringRes val loading: Int =
                        com.qualador.jdx.jdx_common.R.string.loading
                    Log.d("handleResult", "status = ${result.status}")
                    Log.d("handleResult", "code = ${result.code}")
                    // This runs on every status change, so the loading dialog opened on LOADING is
                    // dismissed in both the success and the failure branch.
                    when (result.status) {
                        Result.Status.SUCCESS -> {
                            activity?.dismissLoadingDialog()
                            result.data
                            // The callback receives accountStatus as it stands when success
                            // arrives, and onBackPressed then closes this screen.
                            onAddSuccess.invoke(accountStatus)
                            this@KaStoreAddActivity.onBackPressed()
                        }
                        Result.Status.LOADING -> activity?.showLoadingDialog(loading, false)
                        Result.Status.FAILURE -> {
                            activity?.dismissLoadingDialog()
                            Log.d("handleResult", "code = ${result.code}")
                            // This generic dialog appears for every failure, before the
                            // code-specific handling below.
                            DialogHelper.showRecycleDialog(activity, null, result.code, result.message, false)
                            when (result.code) {
                                // For this code, only the positive button acts, calling
                                // submitAddBox(false); the negative button has an empty action.
                                800000064 -> {
                                    JdxAlertDialog.newInstance()
                                        .setTitle(com.qualador.jdx.machineman.ka.R.string.ka_can_not_open_store)
                                        .setMessage(result.message)
                                        .setNegative(com.qualador.jdx.machineman.ka.R.string.ka_do_not_open, {})
                                        .setPositive(com.qualador.jdx.machineman.ka.R.string.ka_add_box, { submitAddBox(false) })
                                        .show(supportFragmentManager, "add_store_error")
                                }
                                // Here both buttons call submitAddBox, with false on the negative
                                // and true on the positive; both dialogs share the tag
                                // "add_store_error".
                                800000065 -> {
                                    JdxAlertDialog.newInstance()
                                        .setTitle(com.qualador.jdx.machineman.ka.R.string.ka_question_need_probation_box)
                                        .setMessage(result.message)
                                        .setNegative(com.qualador.jdx.machineman.ka.R.string.i_have_box, { submitAddBox(false) })
                                        .setPositive(com.qualador.jdx.machineman.ka.R.string.probation_right_now, { submitAddBox(true) })
                                        .show(supportFragmentManager, "add_store_error")
                                }
                                else -> {
                                    // Any other failure code ends with a toast of the server
                                    // message.
                                    showToast(result.message)
                                }
                            }
                        }
                    }
                }
            }
        )
    }

    private fun bindIconClicks() {
        // One listener is shared by the icon and its hint, so tapping either one calls
        // chooseImageSource with "file".
        val click = View.OnClickListener {
            chooseImageSource("file")
        }
        findViewById<ImageView>(com.qualador.jdx.machineman.R.id.iv_head_icon).setOnClickListener(click)
        findViewById<TextView>(R.id.tv_head_icon_hint).setOnClickListener(click)
    }
}
