/*
 * Lets the user add a channel management account, or edit or delete an existing one passed in the
 * launching intent under "account", with the channel's name taken from "channel_name". The phone
 * field controls whether the submit button is enabled, and a switch sets the status held in
 * accountStatus. Submitting sends a ChannelAccountVo through ChannelViewModel and, on success,
 * returns RESULT_OK and closes. When the passed account has an id, an options menu item opens a
 * confirm dialog that deletes by that id.
 */
package com.qualador.jdx.machineman.channel

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import app.channel.ChannelViewModel
import app.common.text.showToast
import app.data.user.handleResult
import app.viewmodel.ViewModelFactory
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.req.BaseIdNameReqParams
import com.qualador.jdx.machineman.R
import com.qualador.jdx.machineman.model.ChannelAccountVo
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog
import java.util.regex.Pattern

class AddChannelAccountActivity : BaseActivity() {
    private val viewModel by viewModels<ChannelViewModel> { ViewModelFactory.getInstance() }
    /**
     * Null when launched without an "account" extra, which puts the screen in add mode; its id
     * decides edit versus add throughout.
     */
    private val account: ChannelAccountVo? by lazy { intent?.getParcelableExtra<ChannelAccountVo>("account") }
    private val channelName: String? by lazy { intent?.getStringExtra("channel_name") }
    /**
     * Status sent on submit; it starts at 1 for a new account, is replaced by a passed account's
     * status, and is then set by switch toggles.
     */
    private var accountStatus = 1

    private fun isValidPhone(num: String): Boolean {
        val regex =
            "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[5-9])|(166)|(19[8,9])|)\\d{8}$"
        return Pattern.compile(regex).matcher(num).matches()
    }

    override fun getMenuResId(): Int {
        // A menu is only requested when an existing account with an id is being edited, so a new
        // account never reaches the delete action.
        return if (null != account?.id) R.menu.menu_edit else 0
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_add_channel_account
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.channel_name).text = channelName
        account?.phone?.let {
            findViewById<EditText>(R.id.channel_account_phone).setText(it)
            // This prefill runs before the watcher below is added, so the button state has to be
            // set here directly.
            findViewById<TextView>(R.id.add_account_submit).isEnabled = it.isNotEmpty()
        }

        findViewById<EditText>(R.id.channel_account_phone).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Enables submit for any non-empty text, including whitespace only; the click
                // handler rejects blank input separately.
                findViewById<TextView>(R.id.add_account_submit).isEnabled = !s.isNullOrEmpty()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })

        account?.status?.let {
            // Any nonzero status checks the switch, but accountStatus keeps the raw value: a
            // passed 2 is sent back as 2 unless the user toggles, which maps it to 1 or 0.
            val status = it.toInt()
            findViewById<SwitchCompat>(R.id.account_switch).isChecked = status != 0
            accountStatus = status
        }

        findViewById<SwitchCompat>(R.id.account_switch).setOnCheckedChangeListener { _, isChecked ->
            findViewById<TextView>(R.id.switch_state).text = if (isChecked) "已启用" else "未启用"
            accountStatus = if (isChecked) 1 else 0
        }

        findViewById<TextView>(R.id.add_account_submit).setOnClickListener {
            if (findViewById<EditText>(R.id.channel_account_phone).text.isNullOrBlank()) {
                showToast("请输入登录账号的手机号")
                return@setOnClickListener
            }

            // Ids, channel, permission and user are copied from the passed account, so for a new
            // account they are all null and only phone and status are filled in.
            viewModel.saveChannelAccount(
                ChannelAccountVo(
                    channelId = account?.channelId,
                    id = account?.id,
                    permission = account?.permission,
                    phone = findViewById<EditText>(R.id.channel_account_phone).text.toString(),
                    status = accountStatus,
                    userId = account?.userId
                )
            ).observe(this) { it.handleResult(this, onSuccess = {
                if (account?.id == null) {
                    // Only the add case shows a toast; an edit just closes with RESULT_OK.
                    showToast("管理账号添加成功")
                }
                setResult(Activity.RESULT_OK)
                finish()
            }) }
        }


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_edit) {
            JdxAlertDialog.newInstance()
                .setTitle("提示")
                .setMessage("确认删除这个账号吗?")
                .setNegative(R.string.cancel) {}
                .setPositive(R.string.common_delete) {
                    // Deletes by the passed account's id; handleResult runs the finish branch only
                    // on success.
                    viewModel.deleteChannelAccount(BaseIdNameReqParams(account?.id)).observe(this) { it.handleResult(this, onSuccess = { _ ->
                        showToast("管理账号删除成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }) }
                }
                .show(supportFragmentManager, "channel_delete_dialog")
        }
        // The delete item opens the dialog but still returns the superclass result.
        return super.onOptionsItemSelected(item)
    }


    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        return if (menu == null || menu.size() == 0) {
            super.onPrepareOptionsMenu(menu)
        } else {
            // Only the first menu item is retitled, overriding the menu resource's title each time
            // the menu is prepared.
            menu.getItem(0)?.run { title = "删除" }
            super.onPrepareOptionsMenu(menu)
        }
    }
}
