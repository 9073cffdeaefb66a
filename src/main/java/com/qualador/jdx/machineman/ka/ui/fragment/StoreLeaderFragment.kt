/*
 * Drives the store leader's home page: it loads the home page and banner data from two view
 * models, binds them into the layout, and routes taps to native screens or to React Native pages
 * through RnRouter. Banners are observed once, when the activity is created. The home page request
 * is remade on every resume and on every employee data change event, and the previous request's
 * observer is dropped each time. Each home page result stores the shop name in desc, which the
 * store mini program dialog later shows. Loading, success and failure results drive a shared
 * loading dialog and an error dialog.
 */
package com.qualador.jdx.machineman.ka.ui.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.common.text.showToast
import app.jsbridge.events.EmployeeDataChangedEvent
import app.logging.LogUtil
import app.phonecheck.reportdetail.NoticeViewModel
import app.recycle.dialog.showRecycleDialog
import app.report.types.OrderStatus
import app.rn.preload.RnRouter
import app.viewmodel.KaStoreViewModel
import app.viewmodel.ViewModelFactory
import com.qualador.jdx.frame_core.base.ui.BaseFragment
import com.qualador.jdx.jdx_common.resp.KaLeaderHomePageChannelVo
import com.qualador.jdx.jdx_common.resp.KaLeaderHomePageResp
import com.qualador.jdx.jdx_common.rn.RNRouterModel
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.ka.R
import app.home.channel.ConfigAdapter
import app.home.channel.EmployeeListAdapter
import com.qualador.jdx.machineman.ka.ui.KaMainActivity
import com.qualador.jdx.machineman.ka.ui.StoreEmployeeManageActivity
import com.qualador.jdx.machineman.ka.ui.view.KaLeaderChannelDataView
import com.qualador.jdx.machineman.ka.ui.view.MainBannerView
import com.qualador.jdx.phone_check.resp_model.HomeBannerModel
import com.qualador.jdx.phone_check.resp_model.HomeBannerType
import com.qualador.jdx.phone_check.ui.home.HomePicBannerDialog
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 门店负责人首页
 */
class StoreLeaderFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): StoreLeaderFragment {
            // The fragment takes no arguments, so it is given an empty Bundle.
            return StoreLeaderFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Built by the default view model factory; it serves the home page and mini program requests.
     */
    private val memberViewModel by viewModels<KaStoreViewModel>()
    /**
     * Kept so the next observeHomePage call can detach the observer from the previous request's
     * LiveData.
     */
    private var homePageLiveData: LiveData<*>? = null
    private var miniProgramLiveData: LiveData<*>? = null
    /**
     * Built through the shared ViewModelFactory instance; it is used here only for the banner
     * data.
     */
    private val channelViewModel by viewModels<NoticeViewModel> {
        ViewModelFactory.getInstance()
    }

    // 首次加载内容区
    private var firstLoadContent = true

    /**
     * Holds the shop name from the last home page result; the mini program dialog reads it, so it
     * is empty until a home page loads.
     */
    private var desc = ""
    private var text = ""
    private var shopNo = ""

    /**
     * Observed once for the view's lifecycle; there is no loading branch, so banner requests never
     * show the loading dialog.
     */
    private fun observeBanners() {
        channelViewModel.getHomeBanners().observe(
            viewLifecycleOwner,
            Observer { result ->
                Log.d("handleResult", "status = ${result.status}")
                Log.d("handleResult", "code = ${result.code}")
                when (result.status) {
                    Result.Status.SUCCESS -> {
                        // A success with null data becomes an empty SparseArray, so showBanners
                        // runs its loop zero times and changes nothing.
                        showBanners(result.data ?: SparseArray())
                    }
                    Result.Status.FAILURE -> {
                        Log.d("handleResult", "code = ${result.code}")
                        showRecycleDialog(
                            null,
                            null,
                            result.code,
                            result.message,
                            true
                        )
                    }
                    else -> {
                    }
                }
            }
        )
    }

    /**
     * Every call starts a new request, so each resume or employee change event fetches the home
     * page again.
     */
    private fun observeHomePage() {
        homePageLiveData?.removeObservers(viewLifecycleOwner)
        memberViewModel.getKaLeaderHomePage().also { homePageLiveData = it }.observe(
            viewLifecycleOwner,
            Observer { result ->
                Log.d("handleResult", "status = ${result.status}")
                Log.d("handleResult", "code = ${result.code}")
                when (result.status) {
                    Result.Status.SUCCESS -> {
                        // The loading dialog shown by the LOADING branch is closed before binding,
                        // and also before the error dialog on failure.
                        dismissLoadingDialog()
                        result.data?.let {
                            bindHomePageData(it)
                        }
                    }
                    Result.Status.LOADING -> {
                        showLoadingDialog(com.qualador.jdx.jdx_common.R.string.loading, false)
                    }
                    Result.Status.FAILURE -> {
                        dismissLoadingDialog()
                        Log.d("handleResult", "code = ${result.code}")
                        showRecycleDialog(
                            null,
                            this,
                            result.code,
                            result.message,
                            true
                        )
                    }
                    else -> {
                    }
                }
            }
        )
    }


    /**
     * Builds the JSON parameter string by hand; tabCode is written as a quoted string, e.g.
     * tabCode 3 with employee E1 gives {"tabCode":"3","shopEmployeeNo":"E1"}, and with no employee
     * only the tabCode key is present.
     */
    private fun gotoRecycleList(tabCode: Int, shopEmployeeNo: String? = null) {
        val params = if (shopEmployeeNo == null) {
            "{\"tabCode\":\"$tabCode\"}"
        } else {
            "{\"tabCode\":\"$tabCode\",\"shopEmployeeNo\":\"$shopEmployeeNo\"}"
        }
        LogUtil.log("gotoRecycleList", params)
        RnRouter.open(RNRouterModel("recycleListPage", params = params))
    }

    // 设置门店配置项
    private fun setupConfigurations(homeData: KaLeaderHomePageResp) {
        // 设置门店配置项
        val configurations = mutableListOf<Triple<String, Drawable, Int?>>()
        // The list order sets the display order. Only the employee management entry carries a
        // badge count, the count of employees not yet active; the others pass 0. The labels double
        // as the keys matched in onConfigurationClick, so a renamed label must be renamed there
        // too.
        configurations.add(
            Triple(
                "店员管理",
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_home_dygl)!!,
                homeData.notActiveShopEmployeeCount
            )
        )
        configurations.add(
            Triple(
                "订单导出",
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_home_dddc)!!,
                0
            )
        )
        configurations.add(
            Triple(
                "门店小程序",
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_home_xcz)!!,
                0
            )
        )
        // A new adapter replaces any earlier one each time this runs; the click callback passes
        // back the tapped label.
        requireView().findViewById<RecyclerView>(com.qualador.jdx.machineman.R.id.rv_configurations).adapter =
            ConfigAdapter(configurations) {
                onConfigurationClick(it)
            }
    }

    /**
     * Dispatches on the exact label text from setupConfigurations; a label with no branch only
     * shows a toast with that label.
     */
    private fun onConfigurationClick(name: String) {
        when (name) {
            "店员管理" -> {
                StoreEmployeeManageActivity.start(requireContext())
            }
            "订单导出" -> {
                RnRouter.open(RNRouterModel("recycleExportPage"))
            }
            "门店小程序" -> {
                // Each tap is a new request; the previous tap's observer is removed, so only the
                // latest request opens the dialog.
                miniProgramLiveData?.removeObservers(viewLifecycleOwner)
                memberViewModel.getMiniProgram().also { miniProgramLiveData = it }.observe(
                    viewLifecycleOwner,
                    Observer { r ->
                        Log.d("handleResult", "status = ${r.status}")
                        Log.d("handleResult", "code = ${r.code}")
                        when (r.status) {
                            Result.Status.SUCCESS -> {
                                dismissLoadingDialog()
                                // With null data or a null buffer the loading dialog is still
                                // dismissed, but no dialog opens.
                                r.data?.let { data ->
                                    data.buffer?.let { buffer ->
                                        val imageFile =
                                            File(context?.cacheDir, "report_share.jpg")
                                        StoreMiniProgramDialogFragment.show(
                                            parentFragmentManager,
                                            imageFile.absolutePath,
                                            buffer,
                                            desc
                                        )
                                    }
                                }
                            }
                            Result.Status.LOADING -> {
                                showLoadingDialog(com.qualador.jdx.jdx_common.R.string.loading, false)
                            }
                            Result.Status.FAILURE -> {
                                dismissLoadingDialog()
                                Log.d("handleResult", "code = ${r.code}")
                                showRecycleDialog(
                                    null,
                                    this,
                                    r.code,
                                    r.message,
                                    true
                                )
                            }
                            else -> {
                            }
                        }
                    }
                )
            }
            else -> showToast(name)
        }
    }

    // 显示门店数据
    private fun bindHomePageData(leaderHomeData: KaLeaderHomePageResp) {
        // The shop name is also pushed to the hosting activity; the cast throws if the host is not
        // a KaMainActivity.
        desc = leaderHomeData.shopName
        (activity as KaMainActivity).setChannelDesc(desc)
        shopNo = leaderHomeData.shopNo

        // 首次加载内容区
        if (firstLoadContent) {
            // The configuration list is built only while firstLoadContent is true.
            setupConfigurations(leaderHomeData)
        }

        // 刷新员工列表
        val dataList = leaderHomeData.homePageShopEmployeeVo
        // Repackages four counts from the response into the channel data view's model, in this
        // argument order.
        val userFlowChannelData = KaLeaderHomePageChannelVo(
            leaderHomeData.completeRecycleOrderCount,
            leaderHomeData.inspectionAmount,
            leaderHomeData.recycleSuccessRate,
            leaderHomeData.shopEmployeeCount
        )
        // This is the my-store section container; the lookups below search only inside it.
        val emptyView = requireView().findViewById<View>(com.qualador.jdx.machineman.R.id.layout_my_store)
        // Full setup runs while firstLoadContent is true or the member list has no adapter yet.
        // Because an inactive store never gets an adapter, its refreshes keep going through full
        // setup. Otherwise only new data is pushed into the existing adapter and channel view.
        if (emptyView.findViewById<RecyclerView>(R.id.rv_member_simple_info).adapter == null || firstLoadContent) {
            // 设置成员简单信息, 转化率等数据框
            // 30日数据
            emptyView.findViewById<TextView>(R.id.tv_relate).text =
                emptyView.resources.getString(R.string.ka_recent_data_30d)

            emptyView.findViewById<KaLeaderChannelDataView>(R.id.view_channel_data).apply {
                bindData(userFlowChannelData)

                // Three callbacks in order: open employee management, open the recycle list for
                // all orders, open it for completed orders.
                setOnClickCallbacks(
                    {
                        StoreEmployeeManageActivity.start(requireContext())
                    },
                    {
                        gotoRecycleList(OrderStatus.STATUS_NONE.status)
                    },
                    {
                        gotoRecycleList(OrderStatus.STATUS_COMPLETE.status)
                    }

                )

            }

            emptyView.findViewById<TextView>(R.id.tv_title).text = "我的门店"
            emptyView.findViewById<TextView>(R.id.tv_all_order).setOnClickListener {
                gotoRecycleList(OrderStatus.STATUS_NONE.status)
            }
            // 无交易记录属于未激活状态
            if (leaderHomeData.inspectionAmount == 0 && leaderHomeData.completeRecycleOrderCount == 0) {
                emptyView.findViewById<RecyclerView>(R.id.rv_member_simple_info).apply {
                    visibility = View.GONE
                }
            } else {
                emptyView.findViewById<RecyclerView>(R.id.rv_member_simple_info).apply {
                    visibility = View.VISIBLE
                    // A tap on an employee row opens the recycle list with that row's status tab,
                    // filtered to that employee's number.
                    adapter =
                        EmployeeListAdapter(
                            dataList
                        ) { status, employNo ->
                            gotoRecycleList(status, employNo)
                        }
                }

            }

        } else {
            (emptyView.findViewById<RecyclerView>(R.id.rv_member_simple_info).adapter as EmployeeListAdapter)
                .setNewInstance(dataList)
            // Refresh path: the line above swaps the employee list data in place, and here the
            // channel view is rebound with the new counts.
            emptyView.findViewById<KaLeaderChannelDataView>(R.id.view_channel_data)
                .bindData(userFlowChannelData)
        }

    }


    override fun getContentLayoutId(): Int =
        R.layout.fragment_store_leader

    /**
     * Delivered on the main thread, so the home page can be refetched and its views touched
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEmployeeDataChangedEvent(event: EmployeeDataChangedEvent) {
        observeHomePage()
    }

    override fun onResume() {
        super.onResume()
        // Each call makes a new request and drops the previous request's observer, so calls
        // stacked while the view was stopped bind the home page once.
        observeHomePage()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registering here, not in onResume, means employee change events also reach the fragment
        // while it is paused.
        registerEventBus()
        // The view exists by this point, so viewLifecycleOwner can be used to observe the banners.
        observeBanners()
    }

    /**
     * The base fragment's toolbar is hidden on this page.
     */
    override fun isToolbarVisible(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // When no view exists, the null check skips the stop call.
        view?.findViewById<MainBannerView>(com.qualador.jdx.machineman.R.id.view_banner)?.stopAutoScroll()
    }

    /**
     * Walks the SparseArray by index, with the banner type as the key. Example: {KA: [], AD: [a,
     * b]} hides the banner view and, if the fragment is resumed, opens two dialogs under the same
     * tag.
     */
    private fun showBanners(bannerData: SparseArray<MutableList<HomeBannerModel>>) {
        for (index in 0 until bannerData.size()) {
            val type = bannerData.keyAt(index)
            val banners = bannerData.valueAt(index)
            // 公告
            if (type == HomeBannerType.BANNER_KA.type) {
                val bannerView = requireView().findViewById<MainBannerView>(com.qualador.jdx.machineman.R.id.view_banner)
                // An empty KA list hides the banner view and leaves its previous banners in place.
                bannerView.visibility = if (banners.isEmpty()) View.GONE else View.VISIBLE
                if (banners.isNotEmpty()) {
                    bannerView.setBanners(banners)
                }
                // 弹窗
            } else if (type == HomeBannerType.BANNER_AD.type) {
                // Ad dialogs are opened only while the fragment is resumed; a result that arrives
                // earlier shows no ad dialogs.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    for (it2 in banners) {
                        val dialog = HomePicBannerDialog.newInstance(it2)
                        dialog.show(childFragmentManager, "ka_home_pic_banner_dialog")
                    }
                }
            }
        }
    }

}
