/*
 * Shows a store-management screen with three pager tabs for stores that are not yet active, active
 * and stopped, under a header with box counts and an optional trial-box offer. On creation it asks
 * the view model whether a trial box may be tried. When that succeeds, it shows or hides the trial
 * section and then sets up the pager. A page change, a status sent back by a list page, or a
 * status returned by the add-store screen leads to loadStores. loadStores observes the view
 * model's store query, fills in the header counts and hands a flattened list to the page for that
 * status. Tab positions 0, 1 and 2 follow the same status order in fragmentList, the tab titles
 * and every position lookup. needsRefresh, set by addBox and cleared by initView, makes onResume
 * run initView again.
 */
package com.qualador.jdx.machineman.ka.ui

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.recycle.dialog.DialogHelper
import app.rn.preload.RnRouter
import com.google.android.material.tabs.TabLayoutMediator
import app.common.text.showToastRes
import app.viewmodel.KaStoreViewModel
import app.logging.LogUtil
import app.melririo.cache.MelriRioCacheStore
import app.report.types.EnableStatus
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.frame_core.base.ui.BaseFragment
import com.qualador.jdx.jdx_common.newbie_guide.MelriRioBoxDialog
import com.qualador.jdx.jdx_common.resp.KaChannelRecyclerStoreResp
import com.qualador.jdx.jdx_common.resp.StoreDetalEntity
import com.qualador.jdx.jdx_common.rn.RNRouterModel
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.ka.R
import com.qualador.jdx.machineman.ka.ui.fragment.StoreListFragment
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog
import kotlinx.android.synthetic.main.activity_store_manage.*
import kotlinx.coroutines.launch

class StoreManageActivity : BaseActivity() {

    /**
     * Activity-scoped view model; every query made through it here is observed with this activity
     * as the lifecycle owner.
     */
    private val viewModel by viewModels<KaStoreViewModel>()
    /**
     * True from the moment addBox runs until initView next runs, so coming back to this screen
     * after the box flow repeats the trial check and the store reload.
     */
    private var needsRefresh = false
    /**
     * Built once per activity instance and shared by the adapter and loadStores, so the page that
     * shows a list is the same object that receives it. The order must stay not-active, active,
     * stopped to match the tab titles and the position lookups. Each page gets its status and a
     * callback that passes a status back to syncTabWithStatus.
     */
    private val fragmentList by lazy {
        listOf<BaseFragment>(
            StoreListFragment(null, EnableStatus.STATUS_UN_ACTIVE.status) {
                syncTabWithStatus(it)
            },
            StoreListFragment(null, EnableStatus.STATUS_ACTIVE.status) {
                syncTabWithStatus(it)
            },
            StoreListFragment(null, EnableStatus.STATUS_STOP.status) {
                syncTabWithStatus(it)
            })
    }

    override fun getContentLayoutId() = R.layout.activity_store_manage

    override fun getMenuResId(): Int = R.menu.menu_add

    /**
     * The add action opens the store-add screen, and its callback gets the new store's status. A
     * stopped status selects tab 2 and an active status selects tab 1, then that status is
     * reloaded. Any other status only shows the success toast. The menu item is still passed on to
     * super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_add) {
            KaStoreAddActivity.start(this, null) {
                showToastRes(R.string.common_commit_success)
                when (it) {
                    EnableStatus.STATUS_STOP.status -> {
                        // Selecting a tab other than the current one also moves the pager through
                        // the attached mediator, so onPageSelected loads the same status as well.
                        tl_store_filter.selectTab(tl_store_filter.getTabAt(2))
                        loadStores(null, it)
                    }
                    EnableStatus.STATUS_ACTIVE.status -> {
                        tl_store_filter.selectTab(tl_store_filter.getTabAt(1))
                        loadStores(null, it)
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called from onCreate and again from onResume when needsRefresh is set, and each call
     * observes canTryBox anew. A success builds or refreshes the pager, a failure shows the error
     * dialog, and any other status is ignored.
     */
    private fun initView() {
        setTitle("门店管理")
        viewModel.canTryBox().observe(this, Observer { it ->
            Log.d("handleResult", "status = ${it.status}")
            Log.d("handleResult", "code = ${it.code}")
            when {
                it.status == Result.Status.SUCCESS -> {
                    dismissLoadingDialog()
                    // data is nullable, so a null result hides the trial section just as false
                    // does.
                    if (it.data == true) {
                        setBoxTryVisible(true)
                    } else {
                        setBoxTryVisible(false)
                    }
                    // The pager is set up only after the trial check succeeds, so a failed check
                    // leaves the store lists empty.
                    setupPager()
                }
                it.status == Result.Status.FAILURE -> {
                    dismissLoadingDialog()
                    Log.d("handleResult", "code = ${it.code}")
                    DialogHelper.showRecycleDialog(
                        this,
                        null,
                        it.code,
                        it.message,
                        true
                    )
                }
            }
        })

        // Cleared as soon as the check is started, before its result arrives.
        needsRefresh = false
    }

    private fun setupPager() {

        // Placeholder header texts that stay until a loadStores success writes the real counts.
        tv_box_binded.text = "已绑定盒子 - 个"
        tv_box_binded_detail.text = "已启用门店- / 剩余可启用-"
        tv_box_add.text = "添加盒子"

        tv_box_add.setOnClickListener {
            addBox(false)
        }

        // The first call installs the adapter, the tab mediator and the page callback, and the
        // null check keeps them to a single install. Later calls only reload the selected tab.
        if (vp_store_list.adapter == null) {
            vp_store_list.adapter = StoreFragmentAdapter(this, getFragments())
            val tabTitles: ArrayList<String> = arrayListOf(
                EnableStatus.STATUS_UN_ACTIVE.statusName,
                EnableStatus.STATUS_ACTIVE.statusName,
                EnableStatus.STATUS_STOP.statusName
            )
            // Ties each tab to the page at the same position and titles it from tabTitles, whose
            // indices must match fragmentList.
            TabLayoutMediator(tl_store_filter, vp_store_list,
                TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                    tab.text = tabTitles[position]
                    tab.customView = getFragments()[position].view
                }).attach()

            // Each page change loads the status for that position and keeps the tab strip in step
            // with the pager.
            vp_store_list.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    loadStoresByPosition(position)
                    tl_store_filter.selectTab(tl_store_filter.getTabAt(position))
                }
            })
        } else {
            // This path runs when initView is repeated after the box flow, and refreshes only the
            // status of the current tab.
            loadStoresByPosition(tl_store_filter.selectedTabPosition)
        }
    }

    private fun setBoxTryVisible(show: Boolean) {
        if (show) {
            layout_box_try.visibility = View.VISIBLE
            // The cache lookup runs in lifecycleScope, so it is dropped if the activity is
            // destroyed, and the dialog is tied to this activity's fragment manager.
            lifecycleScope.launch { if (!MelriRioCacheStore.getMelriRioShowed(MelriRioCacheStore.getShowedKey())) MelriRioBoxDialog.newInstance().show(supportFragmentManager, "newbie_guide_box") }
            tv_probation_free.setOnClickListener {
                JdxAlertDialog
                    .newInstance()
                    .setTitle(R.string.ka_question_need_probation_box)
                    .setMessage(R.string.ka_if_you_have_not_box)
                    .setNegative(R.string.i_have_box) {
                        addBox(false)
                    }.setPositive(R.string.probation_right_now) {
                        addBox(true)
                    }
                    .show(supportFragmentManager, "add_box")
            }
        } else {
            layout_box_try.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The store lists take their status and a callback into this screen through their
        // constructor, which the system cannot call again, so a re-created screen builds its pages
        // anew in initView instead of having the saved ones restored.
        super.onCreate(null)
        // Starts the trial check, which in turn builds the pager.
        initView()
    }

    /**
     * Runs initView again only after addBox set the flag, so the trial offer and counts refresh
     * after a return from the box flow. The flag is false on the first resume after onCreate.
     */
    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            initView()
        }
    }

    /**
     * Sets the refresh flag before either path. The trial path first asks the view model through
     * flagC and opens the add-box page only once that succeeds. The other path opens the page at
     * once.
     */
    private fun addBox(probation: Boolean) {
        needsRefresh = true
        if (probation) { //申请试用盒子
            viewModel.flagC.observe(this, Observer {
                Log.d("handleResult", "status = ${it.status}")
                Log.d("handleResult", "code = ${it.code}")
                when {
                    it.status == Result.Status.SUCCESS -> {
                        LogUtil.log(tag = "试用盒子", msg = "添加虚拟盒子成功")
                        RnRouter.open(
                            RNRouterModel(
                                page = "recycleAddBox",
                                params = "{\"isTried\":\"$probation\"}"
                            )
                        )
                    }
                    it.status == Result.Status.FAILURE -> {
                        Log.d("handleResult", "code = ${it.code}")
                        // With a null first argument, this failure dialog is not given this
                        // activity, unlike the other failure dialogs here.
                        DialogHelper.showRecycleDialog(
                            null, null, it.code,
                            it.message,
                            true
                        )
                    }
                }
            })
        } else {
            // The same page opened with {"isTried":"false"}.
            RnRouter.open(
                RNRouterModel(
                    page = "recycleAddBox",
                    params = "{\"isTried\":\"$probation\"}"
                )
            )
        }
    }

    // tab列表的position值0，1，2 依次对应 STATUS_UN_ACTIVE、STATUS_ACTIVE、STATUS_STOP
    private fun loadStoresByPosition(position: Int) {
        // Positions outside 0 to 2 load nothing.
        when (position) {
            0 -> loadStores(null, EnableStatus.STATUS_UN_ACTIVE.status)
            1 -> loadStores(null, EnableStatus.STATUS_ACTIVE.status)
            2 -> loadStores(null, EnableStatus.STATUS_STOP.status)
        }
    }

    // 按状态切换到对应页签并重新加载；状态为空时刷新当前页签
    private fun syncTabWithStatus(status: Int?) {
        // The not-active status matches no branch, so a page that sends it changes neither the tab
        // nor the list.
        when (status) {
            EnableStatus.STATUS_ACTIVE.status -> {
                tl_store_filter.selectTab(tl_store_filter.getTabAt(1))
                loadStores(null, status)
            }
            EnableStatus.STATUS_STOP.status -> {
                tl_store_filter.selectTab(tl_store_filter.getTabAt(2))
                loadStores(null, status)
            }
            null -> loadStoresByPosition(tl_store_filter.selectedTabPosition)
        }
    }

    /**
     * Returns the same lazily built list on every call rather than new pages.
     */
    private fun getFragments(): List<BaseFragment> {
        return fragmentList
    }

    /**
     * storeId is only passed to the view model and the log. Loading shows the loading dialog, and
     * success or failure dismisses it. On success with null data, nothing else changes.
     */
    private fun loadStores(storeId: Int?, status: Int) {

        LogUtil.log(tag = "渠道回收商的门店列表数据", msg = "开始获取，channel=$storeId,status=$status")

        viewModel.getRecyclerStores(storeId, status).observe(this,
            Observer<Result<KaChannelRecyclerStoreResp>> { it ->
                Log.d("handleResult", "status = ${it.status}")
                Log.d("handleResult", "code = ${it.code}")
                when {
                    it.status == Result.Status.SUCCESS -> {
                        dismissLoadingDialog()
                        it.data?.let { dataResp ->
                            if ((dataResp.trialBox) > 0) {
                                tv_probation_label.visibility = View.VISIBLE
                            } else {
                                tv_probation_label.visibility = View.GONE
                            }

                            tv_box_binded.text = "已绑定盒子 ${dataResp.bindBoxCount}" + "个"
                            tv_box_binded_detail.text =
                                "已启用门店${dataResp.openedCount} / 剩余可启用${dataResp.residueCount}"
                            val fragments = getFragments()
                            // The list goes to the fragment matching the requested status, in the
                            // same order as the tabs. The cast holds because every entry in
                            // fragmentList is a StoreListFragment.
                            val fragment = fragments[when (status) {
                                EnableStatus.STATUS_ACTIVE.status -> 1
                                EnableStatus.STATUS_STOP.status -> 2
                                else -> 0
                            }] as StoreListFragment

                            // Flattens the response: every outer entry adds one row per inner
                            // shop, with the outer entry's boss name and id copied onto each.
                            // Outer entries with two and zero shops give two rows, and an empty
                            // response gives an empty list.
                            val list = ArrayList<StoreDetalEntity>()
                            dataResp.shopDetailList.forEach { it ->
                                it.shopDetailList.forEach { detal ->
                                    list.add(
                                        StoreDetalEntity(
                                            shopBossName = it.shopBossName,
                                            shopBossUserId = it.shopBossUserId,
                                            avatar = detal.avatar,
                                            channelId = detal.channelId,
                                            channelName = detal.channelName,
                                            cost = detal.cost,
                                            deviceId = detal.deviceId,
                                            isDeleted = detal.isDeleted,
                                            merchantId = detal.merchantId,
                                            phone = detal.phone,
                                            shareShopName = detal.shareShopName,
                                            shopName = detal.shopName,
                                            shopNo = detal.shopNo,
                                            showNo = detal.showNo,
                                            status = detal.status
                                        )
                                    )
                                }
                            }

                            // The list goes to the page for the requested status, even if another
                            // tab is showing by the time the result arrives.
                            fragment.updateStoreList(list, false)
                        }

                    }
                    it.status == Result.Status.LOADING -> {
                        showLoadingDialog(com.qualador.jdx.jdx_common.R.string.loading, false)
                    }
                    it.status == Result.Status.FAILURE -> {
                        dismissLoadingDialog()
                        Log.d("handleResult", "code = ${it.code}")
                        DialogHelper.showRecycleDialog(
                            this,
                            null,
                            it.code,
                            it.message,
                            true
                        )
                    }

                }
            })
    }

    /**
     * Returns the prebuilt page instances instead of creating new ones, so the item count is the
     * size of the given list, three here.
     */
    class StoreFragmentAdapter(activity: FragmentActivity, private val fragments: List<Fragment>) :
        FragmentStateAdapter(activity) {

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }
}
