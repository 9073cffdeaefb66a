/*
 * Shows a list of channels, each with its own nested list of channel accounts, and lets the user
 * add, edit or delete channels and open account editing. Data flows from ChannelViewModel through
 * ChannelListObserver, which builds a fresh ChannelListAdapter on every successful load. Every
 * change made here reloads the whole list: the add/edit dialog callback, a successful delete, and
 * any RESULT_OK returned from AddChannelAccountActivity. The empty-state layout and the
 * RecyclerView share the same load result, so they are switched together.
 */
package com.qualador.jdx.machineman.channel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.BaseListAdapter
import app.ui.adapter.SimpleViewHolder
import app.common.text.showToast
import app.viewmodel.ViewModelFactory
import app.channel.ChannelViewModel
import app.data.user.handleResult
import app.ui.helper.dpToPx
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.req.BaseIdNameReqParams
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.R
import com.qualador.jdx.machineman.model.ChannelAccountVo
import com.qualador.jdx.machineman.model.ChannelVo
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog

class ChannelManageActivity : BaseActivity() {

    /**
     * Created lazily on first access with the shared factory, so the view model survives
     * configuration changes along with the activity.
     */
    private val channelViewModel: ChannelViewModel by viewModels {
        ViewModelFactory.getInstance()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_channel_manage
    }

    override fun getMenuResId(): Int {
        return R.menu.menu_add
    }

    /**
     * Each call subscribes a new ChannelListObserver to the LiveData returned by loadChannelList.
     * Each successful result replaces the adapter, so the list is rebuilt rather than diffed.
     */
    private fun loadChannels() {
        channelViewModel.loadChannelList().observe(
            this,
            ChannelListObserver()
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any child activity that returns RESULT_OK triggers a
        // reload, not just the account screen started with 86.
        if (resultCode == Activity.RESULT_OK) {
            loadChannels()
        }
    }

    /**
     * This runs only after the confirmation dialog's positive button. On success it shows a toast
     * and then reloads, so the deleted channel disappears from the list.
     */
    private fun deleteChannel(id: Int) {
        channelViewModel.deleteChannel(BaseIdNameReqParams(id)).observe(this, Observer {
            it.handleResult<Boolean>(onSuccess = {
                showToast("渠道已删除")
                loadChannels()
            })
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RecyclerView>(R.id.channel_list).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.channel_list).addItemDecoration(ItemSpaceDecoration())
        loadChannels()
        findViewById<TextView>(R.id.no_data_add).setOnClickListener { showAddChannelDialog() }
        // Callers can pass the boolean extra showDialog to open the add-channel dialog as soon as
        // the screen is created.
        if (intent.getBooleanExtra("showDialog", false)) {
            showAddChannelDialog()
        }
    }

    /**
     * Gives every item a 10dp top gap, converted to pixels by dpToPx. It overwrites whatever
     * offsets the super call set.
     */
    private class ItemSpaceDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.set(0, dpToPx(10f), 0, 0)
        }
    }

    private inner class ChannelListObserver : Observer<Result<ArrayList<ChannelVo>>> {

        override fun onChanged(it: Result<ArrayList<ChannelVo>>) {
            // A null list counts as empty, so the no-data layout is shown and the adapter receives
            // an empty list instead of null.
            it.handleResult<ArrayList<ChannelVo>>(onSuccess = { channels ->
                findViewById<LinearLayout>(R.id.no_data_layout).isVisible =
                    channels.isNullOrEmpty()
                findViewById<RecyclerView>(R.id.channel_list).adapter =
                    ChannelListAdapter(
                        channels,
                        this@ChannelManageActivity,
                        channels ?: arrayListOf(),
                        R.layout.channel_manage_item
                    )
            })
        }

        /**
         * Binds one channel card per ChannelVo. Each card gets its own inner account adapter,
         * created on every bind.
         */
        inner class ChannelListAdapter(private val list: ArrayList<ChannelVo>?,
                                       context: Context,
                                       items: MutableList<ChannelVo>,
                                       layoutResId: Int) : BaseListAdapter<ChannelVo>(
            context,
            items,
            layoutResId
        ) {

            override fun convert(holder: SimpleViewHolder, data: ChannelVo, position: Int) {
                holder.setTextById(R.id.channel_name, data.name)
                holder.setTextById(R.id.channel_number, "渠道编号 ${data.number}")
                holder.setTextById(
                    R.id.channel_account_size,
                    "渠道管理帐号：${data.channelAccountList?.size ?: 0}个"
                )
                val channelAccountListView =
                    holder.getView<RecyclerView>(R.id.channel_account_list)
                // The layout manager and adapter are only set when there are accounts. A recycled
                // holder that had accounts before just has its list hidden.
                if (data.channelAccountList.isNullOrEmpty()) {
                    channelAccountListView.isVisible = false
                } else {
                    channelAccountListView.isVisible = true
                    channelAccountListView.layoutManager =
                        LinearLayoutManager(this@ChannelManageActivity)
                    channelAccountListView.adapter = object : BaseListAdapter<ChannelAccountVo>(
                        this@ChannelManageActivity,
                        data.channelAccountList.toMutableList(),
                        R.layout.channel_manage_account_item
                    ) {
                        override fun convert(
                            inHolder: SimpleViewHolder,
                            account: ChannelAccountVo,
                            position: Int
                        ) {
                            // The divider is hidden only under the last account, so n accounts
                            // show n-1 dividers.
                            inHolder.getView<View>(R.id.line).isVisible =
                                position != data.channelAccountList.size - 1
                            account.phone?.let {
                                // Group the phone number as "xxx xxxx xxxx"
                                val number = StringBuilder()
                                // A space is added when the builder reaches 3 and then 8
                                // characters. For example, "13812345678" becomes "138 1234 5678",
                                // while shorter input such as "1381" gives "138 1". When phone is
                                // null, left_name is not set and keeps whatever a recycled view
                                // last showed.
                                it.mapIndexed { index, c ->
                                    number.append(c)
                                    if (number.length == 3) {
                                        number.append(" ")
                                    }
                                    if (number.length == 8) {
                                        number.append(" ")
                                    }
                                }
                                inHolder.setTextById(R.id.left_name, number.toString())
                            }
                            val statusText =
                                inHolder.getView<TextView>(R.id.right_content)
                            // A null status also takes the else branch, so only an explicit 0 is
                            // shown with the disabled text and textColor3 color.
                            if (account.status?.toInt() == 0) {
                                statusText.text = "已停用"
                                statusText.setTextColor(
                                    ContextCompat.getColor(
                                        this@ChannelManageActivity,
                                        R.color.textColor3
                                    )
                                )
                            } else {
                                statusText.text = "启用中"
                                statusText.setTextColor(
                                    ContextCompat.getColor(
                                        this@ChannelManageActivity,
                                        R.color.colorSecondary3
                                    )
                                )
                            }
                            // Tapping an account opens the editor with that account and its
                            // channel name. The result comes back through onActivityResult.
                            inHolder.rootView.setOnClickListener {
                                val intent = Intent()
                                intent.setClass(
                                    this@ChannelManageActivity,
                                    AddChannelAccountActivity::class.java
                                )
                                intent.putExtra("account", account)
                                intent.putExtra("channel_name", data.name)
                                startActivityForResult(
                                    intent,
                                    86
                                )
                            }
                        }
                    }
                }
                // Editing reuses the add dialog, passing the id as a string. Calling it without
                // arguments passes a null id, which is the add case.
                holder.getView<ImageView>(R.id.channel_edit).setOnClickListener {
                    showAddChannelDialog(data.id.toString(), data.name)
                }
                holder.getView<TextView>(R.id.channel_delete).setOnClickListener {
                    showDeleteConfirm(data.id)
                }
                holder.getView<TextView>(R.id.channel_account_add)
                    .setOnClickListener {
                        val intent = Intent()
                        intent.setClass(
                            this@ChannelManageActivity,
                            AddChannelAccountActivity::class.java
                        )
                        // Adding sends a new ChannelAccountVo holding this channel's id and status
                        // 1, so the same editor screen handles both adding and editing.
                        intent.putExtra("account", ChannelAccountVo(data.id, status = 1))
                        intent.putExtra("channel_name", data.name)
                        startActivityForResult(intent, 86)
                    }
            }
        }

    }

    private fun showDeleteConfirm(id: Int) {
        // Deletion needs the user to confirm. The negative button does nothing besides closing the
        // dialog.
        JdxAlertDialog.newInstance().setTitle("提示").setMessage("确认删除该渠道吗?")
            .setNegative(R.string.cancel) { }
            .setPositive(R.string.common_delete) {
                deleteChannel(id)
            }.show(supportFragmentManager, "channel_delete_dialog")
    }

    /**
     * Used for both adding and editing. The callback reloads the whole channel list after the
     * dialog reports back.
     */
    private fun showAddChannelDialog(id: String? = null, name: String = "") {
        val dialog = AddChannelDialog.newInstance(id, name)
        dialog.setCallback {
            loadChannels()
        }
        dialog.show(supportFragmentManager, "add_channel_dialog")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The super result is still returned for action_add, so the click is passed on as
        // unhandled by this method.
        if (item.itemId == R.id.action_add) {
            showAddChannelDialog()
        }
        return super.onOptionsItemSelected(item)
    }

}
