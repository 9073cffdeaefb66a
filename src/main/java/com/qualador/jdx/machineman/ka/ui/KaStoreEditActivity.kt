/*
 * Edits an existing store: it loads the store's detail by store number, fills the name, phone,
 * avatar and enable-switch views, and then unlocks or locks editing according to the detail's
 * canEdit value. The store number, channel id and change callback arrive through start(), which
 * keeps them in companion fields and also passes the first two as Intent extras that initView
 * reads back. The mode set while loading the detail controls both editing and the delete menu
 * action, so neither works until the detail has arrived. A successful update or delete reports to
 * the callback, with the account status or null, and then closes the screen.
 */
package com.qualador.jdx.machineman.ka.ui

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.Observer
import app.common.text.showToast
import app.data.user.UserSession
import app.data.user.handleResult
import app.report.types.EnableStatus
import app.filter.view.loadRoundUrl
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.machineman.R
import com.qualador.jdx.machineman.ka.R as KaR
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog

class KaStoreEditActivity : KaBaseEditOrAddActivity() {
    /**
     * Stays MODE_UNKNOWN until loadStoreDetail copies canEdit into it; while it is unknown, the
     * delete action does nothing.
     */
    private var mode = MODE_UNKNOWN

    private fun deleteStore() {
        // On success this passes null to the change callback, in place of an account status, and
        // leaves the screen; failures get no extra handling here.
        viewModel.bindMerchantShop(UserSession.getMerchantId(), storeNo).observe(this, Observer { result ->
            result.handleResult(
                this,
                onSuccess = {
                    onChangedSuccess(null)
                    onBackPressed()
                }
            )
        })
    }

    private fun updateStore(
        currentStoreName: String,
        currentStorePhone: String,
        channelId: Int?,
        storeNo: String
    ) {
        // Sends the current photo part and account status along with the typed name and phone;
        // toastFailedMsg is false, so failures come only through onFailureMsg, where the code
        // chooses between a dialog and a plain toast.
        viewModel.createStore(photoPart, channelId, null, storeNo, currentStorePhone, currentStoreName, accountStatus)
            .observe(this, Observer { result ->
                result.handleResult(
                    this,
                    toastFailedMsg = false,
                    onSuccess = {
                        onChangedSuccess(accountStatus)
                        onBackPressed()
                    },
                    onFailureMsg = { code, msg ->
                        when (code) {
                            // For code 800000042 the server message appears in a dialog with a
                            // single acknowledge button that takes no further action.
                            800000042 -> {
                                JdxAlertDialog.newInstance()
                                    .setTitle(KaR.string.common_tip)
                                    .setMessage(msg)
                                    .setPositive(KaR.string.i_know) {}
                                    .show(supportFragmentManager, "edit_store_error")
                            }
                            // For code 800000064 only the positive button acts, calling
                            // submitAddBox(false); the negative button just closes the dialog.
                            800000064 -> {
                                JdxAlertDialog.newInstance()
                                    .setTitle(KaR.string.ka_can_not_open_store)
                                    .setMessage(msg)
                                    .setNegative(KaR.string.ka_do_not_open) {}
                                    .setPositive(KaR.string.ka_add_box) {
                                        submitAddBox(false)
                                    }
                                    .show(supportFragmentManager, "edit_store_error")
                            }
                            // For code 800000065 both buttons call submitAddBox, the negative with
                            // false and the positive with true, so the flag is what tells the two
                            // choices apart.
                            800000065 -> {
                                JdxAlertDialog.newInstance()
                                    .setTitle(KaR.string.ka_question_need_probation_box)
                                    .setMessage(msg)
                                    .setNegative(KaR.string.i_have_box) {
                                        submitAddBox(false)
                                    }
                                    .setPositive(KaR.string.probation_right_now) {
                                        submitAddBox(true)
                                    }
                                    .show(supportFragmentManager, "edit_store_error")
                            }
                            else -> {
                                // Any other failure code falls back to a toast of the server
                                // message.
                                showToast(msg)
                            }
                        }
                    })
            })
    }

    private fun loadStoreDetail() {
        // A failed load closes the screen, while a null response leaves the views as initView set
        // them.
        viewModel.getStoreDetail(storeNo).observe(this, Observer { result ->
            result.handleResult(
                this,
                onFailure = {
                    onBackPressed()
                },
                onSuccess = { resp ->
                    resp?.run {
                        // The source line appears only when shareShopName is non-empty; both null
                        // and empty hide it.
                        if (shareShopName?.isNotEmpty() == true) {
                            findViewById<TextView>(R.id.tv_store_from).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_store_from).text = "通过【${resp.shareShopName}】扫码申请"
                        } else {
                            findViewById<TextView>(R.id.tv_store_from).visibility = View.GONE
                        }
                        // mode has to be set before applyEditPermission runs, and the delete menu
                        // reads it later, so it holds canEdit for the life of the screen.
                        mode = canEdit
                        applyEditPermission(mode)
                        // A missing or empty avatar shows the hint in place of the image; the else
                        // branch runs only with a non-empty avatar, which is why the !! there
                        // cannot meet null.
                        if (avatar.isNullOrEmpty() ) {
                            findViewById<TextView>(R.id.tv_head_icon_hint).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_head_icon).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_head_icon_hint).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_head_icon).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_head_icon).loadRoundUrl(avatar!!)
                        }
                        findViewById<EditText>(R.id.et_name_content).setText(shopName)
                        findViewById<EditText>(R.id.et_num_content).setText(phone)
                        // Status values other than the stop and active ones change neither the
                        // label nor the switch, which then stays unchecked from initView.
                        when (status) {
                            EnableStatus.STATUS_STOP.status -> {
                                findViewById<TextView>(R.id.tv_account_state).text = "未启用"
                                findViewById<Switch>(R.id.switch_account_state).isChecked = false
                            }
                            EnableStatus.STATUS_ACTIVE.status -> {
                                findViewById<TextView>(R.id.tv_account_state).text = "已启用"
                                findViewById<Switch>(R.id.switch_account_state).isChecked = true
                            }
                        }
                    }
                }
            )
        })
    }

    /**
     * Any mode other than the two known ones, MODE_UNKNOWN included, leaves the views untouched.
     */
    private fun applyEditPermission(mode: Int) {
        when (mode) {
            MODE_READ_ONLY -> {
                // Turning off focus in touch mode keeps taps on the two text fields from starting
                // text entry.
                findViewById<EditText>(R.id.et_name_content).setFocusableInTouchMode(false)
                findViewById<EditText>(R.id.et_num_content).setFocusableInTouchMode(false)
                findViewById<TextView>(R.id.tv_head_icon_hint).isClickable = false
                findViewById<ImageView>(R.id.iv_head_icon).isClickable = false
                val onClickListener = View.OnClickListener {
                    showToast(resources.getString(KaR.string.ka_tips_can_not_edit_and_please_connect_store_owner))
                }
                // Setting a click listener makes a view clickable again, so in read-only mode each
                // of these four views answers a tap with the toast instead of allowing an edit.
                findViewById<EditText>(R.id.et_name_content).setOnClickListener(onClickListener)
                findViewById<EditText>(R.id.et_num_content).setOnClickListener(onClickListener)
                findViewById<TextView>(R.id.tv_head_icon_hint).setOnClickListener (onClickListener)
                findViewById<ImageView>(R.id.iv_head_icon).setOnClickListener (onClickListener)
            }
            MODE_EDITABLE -> {
                findViewById<EditText>(R.id.et_name_content).setFocusableInTouchMode(true)
                findViewById<EditText>(R.id.et_num_content).setFocusableInTouchMode(true)
                val onClickListener = View.OnClickListener { chooseImageSource("file") }
                findViewById<ImageView>(R.id.iv_head_icon).setOnClickListener(onClickListener)
                findViewById<TextView>(R.id.tv_head_icon_hint).setOnClickListener(onClickListener)
            }
            else -> {

            }
        }
    }

    /**
     * Uses the companion channelId and storeNo, which initView has already refreshed from the
     * Intent extras.
     */
    override fun submitStore(curStoreName: String, curStorePhone: String) {
        updateStore(curStoreName, curStorePhone, channelId, storeNo)
    }

    override fun initView() {
        // Overwrites the companion channelId with the extra, so a restored screen keeps its
        // channel; a null extra gives the plain store title.
        channelId = intent.getSerializableExtra("channelId") as Int?
        setTitle(if (channelId == null) "编辑门店" else "编辑渠道门店")
        findViewById<TextView>(R.id.tv_name_title).text = "门店名称"
        findViewById<TextView>(R.id.tv_num_title).text = "手机号"
        findViewById<EditText>(R.id.et_name_content).setHint("请输入门店名称")
        findViewById<EditText>(R.id.et_num_content).setHint("请输入手机号")
        findViewById<Switch>(R.id.switch_account_state).isChecked = false

        // storeNo must be set before loadStoreDetail reads it; if neither start() nor the extra
        // has set it, reading the lateinit field throws.
        intent.getStringExtra("storeNo")?.let { storeNo = it }
        loadStoreDetail()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Deleting needs the editable mode plus a confirmation; read-only mode explains why it
            // is refused, and before the detail loads the tap does nothing.
            KaR.id.action_delete -> {
                when (mode) {
                    MODE_EDITABLE -> {
                        JdxAlertDialog.newInstance()
                            .setTitle(KaR.string.common_tip)
                            .setMessage(KaR.string.ka_confirm_to_delete_store)
                            .setNegative(KaR.string.cancel) {}
                            .setPositive(KaR.string.common_delete) {
                                deleteStore()
                            }.show(supportFragmentManager, "delete_store")
                    }
                    MODE_READ_ONLY -> {
                        showToast(resources.getString(KaR.string.ka_tips_can_not_edit_and_please_connect_store_owner))
                    }
                    else -> {}
                }
            }
        }
        // Returns the superclass result for every item, the delete action included.
        return super.onOptionsItemSelected(item)
    }

    /**
     * This menu supplies the action_delete item that onOptionsItemSelected handles.
     */
    override fun getMenuResId(): Int {
        return KaR.menu.menu_delete
    }

    companion object {
        // handed over by start() before the activity is launched
        private lateinit var storeNo: String
        /**
         * Null means a plain store and picks the plain title; a value marks a channel store and is
         * sent along with the update.
         */
        private var channelId: Int? = null
        /**
         * Receives the account status after an update, or null after a delete; by default it does
         * nothing.
         */
        private var onChangedSuccess: (Int?) -> Unit = {}

        // values of canEdit in the store detail
        private const val MODE_UNKNOWN = 0
        private const val MODE_EDITABLE = 1
        private const val MODE_READ_ONLY = 2

        /**
         * Arguments travel through companion fields, so they hold only the latest call; a second
         * start() before this screen reads them replaces the first store and callback. storeNo
         * and channelId also travel as Intent extras, so a screen restored without start() still
         * has them.
         */
        fun start(activity: BaseActivity, storeNo: String, channelId: Int? = null, onConfirmSuccess: (Int?) -> Unit) {
            this.storeNo = storeNo
            this.channelId = channelId
            this.onChangedSuccess = onConfirmSuccess
            // channelId goes in as a nullable Int extra, which is why initView reads it back with
            // getSerializableExtra and a cast to Int?.
            activity.startActivity(Intent(activity, KaStoreEditActivity::class.java).putExtra("storeNo", storeNo).putExtra("channelId", channelId))
        }
    }
}
