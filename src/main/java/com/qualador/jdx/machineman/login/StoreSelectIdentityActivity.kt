/*
 * Screen where the user picks one of two identities, store boss or channel recycler, and submits
 * the choice. Tapping either card selects it, restyles both cards and enables the confirm button.
 * The confirm tap sends the stored type code through the view model and observes the result: on
 * success it routes to the main activity path and finishes, and on failure it shows a recycle
 * dialog with the error code and description. Back and the logout text share one path that
 * refreshes view-model data and opens login.
 */
package com.qualador.jdx.machineman.login

import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.req.ChooseCastingReq
import com.qualador.jdx.machineman.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.info.AppInfo
import app.data.user.UserType
import app.data.user.handleResult
import app.recycle.dialog.DialogHelper
import app.common.text.UdeskHelper
import app.common.text.openLoginActivity
import app.viewmodel.KaStoreViewModel
import app.viewmodel.ViewModelFactory
import kotlinx.android.synthetic.main.activity_store_select_id.*

@Route(path = "/jdx/select_id_activity")
class StoreSelectIdentityActivity : BaseActivity() {

    // Type code of the last tapped card. It stays 0 until a card is tapped, and only a card tap
    // enables the confirm button in this code.
    private var selectedUserType = 0
    override fun isToolbarEnabled(): Boolean = false

    override fun getContentLayoutId(): Int = R.layout.activity_store_select_id

    private val viewModel: KaStoreViewModel by viewModels { ViewModelFactory.getInstance() }

    private fun logout() {
        viewModel.refreshData()
        openLoginActivity()
    }

    // Back does not just close the screen. It runs the same logout path as the logout text.
    override fun onBackPressed() {
        logout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRootBackgroundColor(android.R.color.white)
        tv_customer.setOnClickListener {
            //联系客服
            UdeskHelper.startUdeskBase(this)
        }
        tv_logout.setOnClickListener {
            logout()
        }
        // This handler and the recycler one mirror each other: each selects its own check and
        // stroke background and clears the other's, so only one card appears chosen.
        view_boss.setOnClickListener {
            iv_boss_check.isSelected = true
            iv_recycle_check.isSelected = false
            view_boss.setBackgroundResource(R.drawable.bg_stroke_f8d281_corner8)
            view_recycle.setBackgroundResource(R.drawable.bg_white_corner8_rect)
            btn_sure.isEnabled = true
            selectedUserType = UserType.USER_TYPE_STORE_BOSS.type
        }

        view_recycle.setOnClickListener {
            iv_boss_check.isSelected = false
            iv_recycle_check.isSelected = true
            view_boss.setBackgroundResource(R.drawable.bg_white_corner8_rect)
            view_recycle.setBackgroundResource(R.drawable.bg_stroke_f8d281_corner8)
            btn_sure.isEnabled = true
            selectedUserType = UserType.USER_TYPE_CHANNEL_RECYCLER.type
        }

        btn_sure.setOnClickListener {

            // Each tap sends a new request and registers a new observer tied to this activity's
            // lifecycle.
            viewModel.chooseCasting(ChooseCastingReq(selectedUserType))
                .observe(this@StoreSelectIdentityActivity, Observer { result ->
                    result.handleResult(
                        this@StoreSelectIdentityActivity,
                        loadingMsg = com.qualador.jdx.jdx_common.R.string.loading,
                        onSuccess = { data ->
                            //路由
                            ARouter.getInstance().build(AppInfo.mainActivityPath).navigation()
                            finish()
                        },
                        onFailureMsg = { code, desc ->
                            run {
                                Log.d("handleResult", "code = $code")
                                DialogHelper.showRecycleDialog(this@StoreSelectIdentityActivity, null, code, desc, true)
                            }
                        }
                    )
                })
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
