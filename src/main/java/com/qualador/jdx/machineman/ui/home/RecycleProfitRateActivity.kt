/*
 * Lets the user view the recycle profit rate mode and switch it between common (0) and advanced
 * (1), each mode shown in its own RecycleProfitRateFragment. On creation a placeholder fragment is
 * added first. The generalProfitConfig result from KaStoreViewModel then picks the mode, selects
 * its title, toggles sub1_tv and sub2_ll, and swaps in that mode's fragment. Confirming a switch
 * in a JdxAlertDialog sets profitType, swaps fragments, loads that type's methods and passes them
 * to checkProfitRate, whose result shows a toast. profitType, originalType and modified are shared
 * by these paths and by onBackPressed, which posts ProfitChangedEvent when the mode or the
 * configuration changed.
 */
package com.qualador.jdx.machineman.ui.home

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.recycle.dialog.DialogHelper
import app.core.common.base.event.ProfitChangedEvent
import app.common.text.showToastRes
import app.viewmodel.KaStoreViewModel
import app.viewmodel.ViewModelFactory
import f.c.d.e.viewmodel.RecycleProfitRateViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.R
import com.qualador.jdx.machineman.model.RecycleProfitRateMethodReqParams
import com.qualador.jdx.machineman.resp.RecycleProfitRateMethod
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog
import kotlinx.android.synthetic.main.activity_recycle_profit_rate.*
import org.greenrobot.eventbus.EventBus

/**
 * 回收利润率设置页面，可在通用配置和高级配置之间切换
 */
@Route(path = "/jdx_app/recycle_profit_rate_activity")
class RecycleProfitRateActivity : BaseActivity(), View.OnClickListener {
    /**
     * Current mode: 0 for common, 1 for advanced. It is read by the save toast, the explain menu
     * and the modify launcher.
     */
    private var profitType = 0
    /**
     * Set only by markModified and never cleared here, so once it is true, leaving the page always
     * posts ProfitChangedEvent.
     */
    private var modified = false
    private val profitViewModel by viewModels<KaStoreViewModel> { ViewModelFactory.get() }
    /**
     * Created on first access; the argument passed to newInstance selects the mode the fragment
     * shows.
     */
    private val commonFragment: Fragment by lazy { RecycleProfitRateFragment.newInstance(0) }
    private val highFragment: Fragment by lazy { RecycleProfitRateFragment.newInstance(1) }
    /**
     * Initializing this field forces commonFragment to be created along with the activity.
     * restoreFragments then replaces the value before any swap happens.
     */
    private var currentFragment: Fragment = commonFragment
    /**
     * Tags are indexed by mode, so position 0 or 1 in replaceFragment picks the tag that
     * restoreFragments later looks up.
     */
    private val fragmentTags = arrayOf("通用配置", "高级配置")
    /**
     * A single instance is reused by every save; only recycleProfitList is overwritten each time.
     */
    private val reqParams by lazy { RecycleProfitRateMethodReqParams() }
    private val switchViewModel: RecycleProfitRateViewModel by viewModels { ViewModelFactory.get() }
    /**
     * Mode last loaded from the server, compared with profitType on back press. It starts at 0 and
     * is overwritten on each successful load.
     */
    private var originalType = profitType


    override fun getContentLayoutId(): Int {
        return R.layout.activity_recycle_profit_rate
    }

    override fun getMenuResId(): Int {
        return R.menu.menu_explain
    }

    private fun observeSettingState() {
        // LiveData delivers only while the activity is started, so restoreFragments in onCreate
        // has already set currentFragment when the first result arrives.
        profitViewModel.generalProfitConfig.observe(this, Observer {
            Log.d("handleResult", "status = ${it.status}")
            Log.d("handleResult", "code = ${it.code}")
            when (it.status) {
                Result.Status.LOADING -> {
                    showLoadingDialog(com.qualador.jdx.jdx_common.R.string.loading, false)
                }
                Result.Status.SUCCESS -> {
                    dismissLoadingDialog()
                    // Only an explicit false selects advanced: false gives 1, while true or null
                    // gives 0.
                    profitType = if (it.data == false) 1 else 0
                    originalType = profitType
                    when (profitType) {
                        0 -> {
                            sub2_ll.visibility = View.GONE
                            sub1_tv.visibility = View.GONE
                            rb_title_common.isSelected = true
                            // On the first load currentFragment is the placeholder, so this hides
                            // it and adds commonFragment under the first tag.
                            replaceFragment(currentFragment, commonFragment, 0)
                        }
                        1 -> {
                            sub2_ll.visibility = View.VISIBLE
                            sub1_tv.visibility = View.VISIBLE
                            rb_title_high.isSelected = true
                            replaceFragment(currentFragment, highFragment, 1)
                        }
                    }
                }
                Result.Status.FAILURE -> {
                    dismissLoadingDialog()
                    Log.d("handleResult", "code = ${it.code}")
                    DialogHelper.showRecycleDialog(this@RecycleProfitRateActivity, null, it.code, it.message, true)
                    // A failed load closes the page, since there is no mode to show.
                    finish()
                }
            }
        })
    }

    /**
     * Final step of a switch: sends the methods for the new mode to checkProfitRate and confirms
     * with a toast naming the mode in profitType.
     */
    private fun saveProfitSettings(list: ArrayList<RecycleProfitRateMethod>) {
        Log.d("UserProfitSetting", "activity——getConfigProfitSetData,type$profitType")
        reqParams.recycleProfitList = list
        // Each call observes the LiveData returned by this request, bound to the activity
        // lifecycle.
        switchViewModel.checkProfitRate(reqParams).observe(this, Observer {
            Log.d("handleResult", "status = ${it.status}")
            Log.d("handleResult", "code = ${it.code}")
            when (it.status) {
                Result.Status.LOADING -> {
                    showLoadingDialog(com.qualador.jdx.jdx_common.R.string.loading, false)
                }
                Result.Status.SUCCESS -> {
                    dismissLoadingDialog()
                    dismissLoadingDialog()
                    // profitType was set before fetchSwitchoverData ran, so the toast names the
                    // mode just chosen.
                    if (profitType == 0) {
                        showToastRes(R.string.app_recycle_profit_rate_used_common)
                    } else {
                        showToastRes(R.string.app_recycle_profit_rate_used_high)
                    }
                }
                Result.Status.FAILURE -> {
                    dismissLoadingDialog()
                    Log.d("handleResult", "code = ${it.code}")
                    // Unlike a failed initial load, a failed save keeps the page open with the new
                    // mode still selected.
                    DialogHelper.showRecycleDialog(this@RecycleProfitRateActivity, null, it.code, it.message, true)
                    dismissLoadingDialog()
                }
            }
        })
    }

    /**
     * Loads the method list for type (0 or 1) and, on success, hands it to saveProfitSettings.
     */
    private fun fetchSwitchoverData(mType: Int) {
        val type: Int = mType
        Log.d("UserProfitSetting", "activity——getSwitchoverData，type$type")
        switchViewModel.getRecycleProfitRateMethodsByType(type)
            .observe(this, Observer {
                Log.d("handleResult", "status = ${it.status}")
                Log.d("handleResult", "code = ${it.code}")
                when (it.status) {
                    Result.Status.LOADING -> {
                        showLoadingDialog(com.qualador.jdx.jdx_common.R.string.loading, false)
                    }
                    Result.Status.SUCCESS -> {
                        // A null list skips the save step; the loading dialog opened for this
                        // request is dismissed here either way.
                        dismissLoadingDialog()
                        val list = it.data
                        Log.d("UserProfitSetting", "list = $list")
                        // The list is copied into a new ArrayList, the type saveProfitSettings
                        // takes.
                        list?.let { list1 ->
                            saveProfitSettings(ArrayList(list1))
                        }
                    }
                    Result.Status.FAILURE -> {
                        dismissLoadingDialog()
                        Log.d("handleResult", "code = ${it.code}")
                        DialogHelper.showRecycleDialog(this@RecycleProfitRateActivity, null, it.code, it.message, true)
                    }
                }
            })
    }

    /**
     * With no saved state, a fresh RecycleProfitRateFragment is added under the first tag as
     * currentFragment. With saved state, the fragments restored by the FragmentManager are found
     * by tag instead of being added again.
     */
    private fun restoreFragments(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            currentFragment = RecycleProfitRateFragment()
            transaction.add(R.id.fragment_content, currentFragment, fragmentTags[0])
            transaction.commit()
        } else {
            // The advanced fragment may be missing after recreation, for example when it was never
            // added before the process was restored.
            val fragment1 = supportFragmentManager.findFragmentByTag(fragmentTags[0]) as RecycleProfitRateFragment
            val fragment2 = supportFragmentManager.findFragmentByTag(fragmentTags[1]) as? RecycleProfitRateFragment
            val transaction = supportFragmentManager.beginTransaction()
            // The shown fragment is the current one, so the loaded mode hides it when it swaps in
            // its own fragment.
            currentFragment = fragment1
            transaction.show(fragment1)
            fragment2?.let { transaction.hide(it) }
            transaction.commit()
        }
    }

    /**
     * Switches the visible fragment by hiding rather than removing, so each mode's fragment keeps
     * its state. Example: common is shown and advanced is confirmed for the first time;
     * highFragment is not yet added, so common is hidden and highFragment is added under tag 1.
     * Switching back finds commonFragment already added, so it only hides one and shows the other.
     */
    private fun replaceFragment(from: Fragment, to: Fragment, position: Int) {
        // The identity check makes re-selecting the mode already shown a no-op.
        if (currentFragment !== to) {
            val transaction = supportFragmentManager.beginTransaction()
            // currentFragment is updated before the commit so the next call hides the right
            // fragment.
            currentFragment = to
            if (!to.isAdded) {
                transaction.hide(from).add(R.id.fragment_content, to, fragmentTags[position]) // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to)
            }
            transaction.commit()
        }
    }

    /**
     * 配置有改变
     */
    fun markModified() {
        // Read only by onBackPressed.
        modified = true
    }

    /**
     * Public hook that only dismisses the loading dialog.
     */
    fun onRatesLoaded() {
        dismissLoadingDialog()
    }

    override fun onBackPressed() {
        Log.d("UserProfitSetting", "original type = $originalType, current type = $profitType")
        // Example: loaded 0, switched to 1 gives 0 != 1, so the event is posted. Switching to 1
        // and back to 0 without markModified posts nothing, even though two saves ran.
        if (originalType != profitType || modified) {
            EventBus.getDefault().post(ProfitChangedEvent())
        }
        // The event is posted before the activity finishes.
        super.onBackPressed()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Title taps only ask for confirmation; nothing changes unless the positive button is
            // pressed.
            com.qualador.jdx.machineman.ka.R.id.rb_title_common -> {
                JdxAlertDialog.newInstance()
                    .setTitle(R.string.app_recycle_profit_rate_is_use_common)
                    .setMessage(R.string.app_recycle_profit_rate_is_use_common_content)
                    .setNegative(R.string.common_cancel)
                    .setPositive(R.string.common_sure) {
                        // profitType is set first so that the fetch and the later toast both use
                        // the new mode.
                        profitType = 0
                        rb_title_common.isSelected = true
                        rb_title_high.isSelected = false
                        sub2_ll.visibility = View.GONE
                        sub1_tv.visibility = View.GONE
                        replaceFragment(currentFragment, commonFragment, 0)
                        fetchSwitchoverData(profitType)
                    }.show(supportFragmentManager, "recycle_profit_rate_cancel_alert")
            }
            com.qualador.jdx.machineman.ka.R.id.rb_title_high -> {
                JdxAlertDialog.newInstance()
                    .setTitle(R.string.app_recycle_profit_rate_is_use_high)
                    .setMessage(R.string.app_recycle_profit_rate_is_use_high_content)
                    .setNegative(R.string.common_cancel)
                    .setPositive(R.string.common_sure) {
                        profitType = 1
                        rb_title_high.isSelected = true
                        rb_title_common.isSelected = false
                        sub2_ll.visibility = View.VISIBLE
                        sub1_tv.visibility = View.VISIBLE
                        replaceFragment(currentFragment, highFragment, 1)
                        fetchSwitchoverData(profitType)
                    }.show(supportFragmentManager, "recycle_profit_rate_cancel_alert")
            }
            com.qualador.jdx.machineman.ka.R.id.recycle_profit_rate_modify -> {
                // The modify page opens for whichever mode is current.
                RecycleProfitRateModifyActivity.LAUNCHER.launch(this@RecycleProfitRateActivity, profitType)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeSettingState()
        rb_title_common.setOnClickListener(this)
        rb_title_high.setOnClickListener(this)
        recycle_profit_rate_modify.setOnClickListener(this)
        // On first creation only the placeholder fragment is added; on recreation the first tag is
        // shown and the second hidden until the loaded mode swaps in its fragment.
        restoreFragments(savedInstanceState)
        rb_title_common
        rb_title_high
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_explain -> {
                // The explanation matches profitType, which changes as soon as a switch is
                // confirmed.
                if (profitType == 0) {
                    JdxAlertDialog.newInstance()
                        .setMessage(R.string.app_recycle_profit_rate_explain_common)
                        .setTitle(R.string.app_recycle_profit_rate_explain_title)
                        .setCloseVisible(true)
                        .show(supportFragmentManager, "recycle_profit_rate_explain_common")
                } else {
                    JdxAlertDialog.newInstance()
                        .setMessage(R.string.app_recycle_profit_rate_explain_high)
                        .setTitle(R.string.app_recycle_profit_rate_explain_title)
                        .setCloseVisible(true)
                        .show(supportFragmentManager, "recycle_profit_rate_explain_high")
                }
                // Returning true consumes the explain item; any other item goes to BaseActivity.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
