/*
 * Builds a recycler home screen from a grid of config entries, a badge strip, a store section for
 * the first channel, and banners, each fed by a view-model LiveData of Result that is observed on
 * the view lifecycle. SUCCESS results update views and FAILURE results open a DialogHelper dialog.
 * EventBus subscribers re-run the matching observation when a push string, a profit change, an RN
 * "ProfitRefresh" or an auth change arrives. The home-page handler replaces several click
 * listeners that initConfigViews installs, so the latest handler always decides where those
 * entries navigate.
 */
package com.qualador.jdx.machineman.ka.ui.fragment

import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.recycle.dialog.DialogHelper
import app.core.common.base.event.ProfitChangedEvent as ProfitTypeChangedEvent
import core.app.common.biz.event.UserAuthEvent as UserAuthChangedEvent
import app.common.text.WebViewNavigator
import app.rn.preload.RnRouter
import app.data.user.UserAuthType
import app.data.user.UserSession
import app.viewmodel.KaStoreViewModel
import app.viewmodel.MessageViewModel
import app.viewmodel.ViewModelFactory
import app.phonecheck.reportdetail.NoticeViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.qualador.jdx.frame_core.base.ui.BaseFragment
import com.qualador.jdx.jdx_common.rn.RNEvent
import com.qualador.jdx.jdx_common.rn.RNRouterModel
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.ka.R
import com.qualador.jdx.phone_check.resp_model.HomeBannerModel
import com.qualador.jdx.phone_check.resp_model.HomeBannerType
import com.qualador.jdx.phone_check.ui.home.HomePicBannerDialog
import kotlinx.android.synthetic.main.fragment_ordinary_recycler_v2.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Deprecated(message = "和渠道回收商合并，不在使用")
class OrdinaryRecyclerFragment : BaseFragment() {
    /**
     * Both this and profitViewModel use the default fragment-scoped factory, while homeViewModel
     * is built through the shared ViewModelFactory instance.
     */
    private val recycleViewModel by viewModels<MessageViewModel>()
    private val profitViewModel by viewModels<KaStoreViewModel>()
    private val homeViewModel by viewModels<NoticeViewModel> { ViewModelFactory.getInstance() }
    /**
     * Remembers the LiveData last subscribed in observeHomePageData so that the next call can
     * detach its observers first; it is null until the first call.
     */
    private var homePageLiveData: LiveData<*>? = null

    companion object {
        @JvmStatic
        fun newInstance(): OrdinaryRecyclerFragment {
            return OrdinaryRecyclerFragment().apply {
                // The fragment takes no arguments, so the Bundle stays empty.
                arguments = Bundle()
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_ordinary_recycler_v2
    }

    /**
     * Returning false asks BaseFragment to hide its toolbar for this screen.
     */
    override fun isToolbarVisible(): Boolean {
        return false
    }

    private fun initConfigViews() {
        // These four listeners on gjyy, hhlrl, skxx and mrcs hold only until a non-empty home-page
        // result arrives, because the SUCCESS branch of observeHomePageData sets new ones.
        tv_my_config_gjyy.setOnClickListener(ChangePriceReasonsClickListener)
        tv_my_config_shxx.setOnClickListener(RecycleDeliveryClickListener)
        tv_my_config_dddc.setOnClickListener(RecycleExportClickListener)
        tv_my_config_mdgl.setOnClickListener(ShopManageClickListener)
        tv_my_config_qdgl.setOnClickListener(ChannelManageClickListener)
        tv_my_config_hhlrl.setOnClickListener(ProfitLogClickListener)
        tv_my_config_skxx.setOnClickListener(CashInfoClickListener)
        tv_my_config_mrcs.setOnClickListener(DefaultModeClickListener)
        tv_my_config_cxpz.setOnClickListener(ConfigureClickListener)
        // Whitelisted check users get INVISIBLE rather than GONE, so the entry keeps its layout
        // space but cannot be seen or tapped.
        if (UserSession.hasAuthType(UserAuthType.USER_AUTH_TYPE_CHECK_WHITELIST_USERS)) {
            tv_my_config_my_mi.visibility = View.INVISIBLE
        } else {
            tv_my_config_my_mi.visibility = View.VISIBLE
            tv_my_config_my_mi.setOnClickListener {
                WebViewNavigator.openFundBalance(requireContext())
            }
        }

        // The title is hidden on every call, including calls from onUserAuthTypeChangedEvent; the
        // text the home-page handler later writes into it does not change this visibility.
        tv_my_configs_title.visibility = View.GONE
        // Each call replaces the observer on homePageData, so an auth or profit event that
        // reaches here leaves a single SUCCESS handler.
        observeHomePageData()
    }

    object ChangePriceReasonsClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            ARouter.getInstance()
                .build("/jdx_app/change_price_reasons_activity")
                .navigation()
        }
    }

    object RecycleDeliveryClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            RnRouter.open(
                RNRouterModel(
                    "recycleDeliveryPage"
                )
            )
        }
    }

    object RecycleExportClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            RnRouter.open(
                RNRouterModel(
                    "recycleExportPage"
                )
            )
        }
    }

    object ShopManageClickListener : View.OnClickListener {
        override fun onClick(view: View) {

        }
    }

    object ChannelManageClickListener : View.OnClickListener {
        override fun onClick(view: View) {

        }
    }

    object ProfitLogClickListener : View.OnClickListener {
        override fun onClick(view: View) {

        }
    }

    object CashInfoClickListener : View.OnClickListener {
        override fun onClick(view: View) {

        }
    }

    object DefaultModeClickListener : View.OnClickListener {
        override fun onClick(view: View) {

        }
    }

    object ConfigureClickListener : View.OnClickListener {
        override fun onClick(view: View) {

        }
    }

    /**
     * Not installed by initConfigViews; it becomes the mrcs listener only after home-page data
     * with at least one channel arrives.
     */
    object AppearanceConfigClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            ARouter.getInstance()
                .build("/phone_check/default_appearance_configure_activity")
                .navigation()
        }
    }

    /**
     * Each call asks recycleViewModel for device tags and adds an observer on the returned
     * LiveData; it runs on every onResume and on each matching push string.
     */
    private fun observeRecycleResult() {
        recycleViewModel.getDeviceTags().observe(viewLifecycleOwner, Observer { result ->
            Log.d("handleResult", "status = ${result.status}")
            Log.d("handleResult", "code = ${result.code}")
            when (result.status) {
                Result.Status.SUCCESS -> {
                    val counts = result.data
                    // A null or empty count collection leaves the badges as they were instead of
                    // clearing them.
                    if (!counts.isNullOrEmpty()) {
                        view_my_recycle.updateBadgeCounts(counts)
                    }
                }
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = ${result.code}")
                    // The final argument is false here and in the home-page handler, but true for
                    // the banner failure in onActivityCreated.
                    DialogHelper.showRecycleDialog(null, null, result.code, result.message, false)
                }
                else -> {}
            }
        })
    }

    /**
     * Walks the SparseArray by position, using keyAt and valueAt, and treats each key as a banner
     * type; keys other than BANNER_KA and BANNER_AD are ignored.
     */
    private fun handleBannerData(bannerData: SparseArray<MutableList<HomeBannerModel>>) {
        for (index in 0 until bannerData.size()) {
            val type = bannerData.keyAt(index)
            val list = bannerData.valueAt(index)

            when (type) {
                HomeBannerType.BANNER_KA.type -> {
                    // An empty KA list hides the carousel and skips setBanners, so the banners
                    // already set stay in the view but out of sight.
                    view_banner.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                    if (list.isNotEmpty()) view_banner.setBanners(list)
                }
                HomeBannerType.BANNER_AD.type -> {
                    // Ad dialogs are shown only while the fragment is at least RESUMED; below that
                    // state the ad list is dropped, not queued. For example, a list of two models
                    // shows two dialogs, both under the same tag.
                    if (this.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        for (model in list) {
                            HomePicBannerDialog.newInstance(model).show(childFragmentManager, "ka_home_pic_banner_dialog")
                        }
                    }
                }
            }
        }
    }

    private fun observeHomePageData() {
        // Detaching before observing again keeps one observer even when homePageData returns the
        // same LiveData instance each time.
        homePageLiveData?.removeObservers(viewLifecycleOwner)
        profitViewModel.homePageData.also { homePageLiveData = it }.observe(viewLifecycleOwner, Observer { result ->
            Log.d("handleResult", "status = ${result.status}")
            Log.d("handleResult", "code = ${result.code}")
            when (result.status) {
                Result.Status.SUCCESS -> {
                    // A null data or channel list leaves the store section unchanged; only a
                    // non-null, empty list hides it.
                    result.data?.channelVOList?.let { channelVOList ->
                        if (channelVOList.isNotEmpty()) {
                            view_my_store.visibility = View.VISIBLE
                            // Only the first channel is bound; its id and profitConfigType are
                            // captured by the three RN listeners below.
                            val data = channelVOList[0]
                            tv_my_configs_title.text = data.name
                            val channelDataView = view_channel_data
                            channelDataView.bindData(data)
                            tv_my_config_gjyy.setOnClickListener {
                                // The params string is built by string templates, and the RN page
                                // reads channelId and the current auth type from it.
                                RnRouter.open(
                                    RNRouterModel(
                                        "recycleManagePage",
                                        params = "{\"channelId\":\"${data.id}\",\"userAuthType\":\"${UserSession.getAuthType()}\"}"
                                    )
                                )
                            }
                            tv_my_config_hhlrl.setOnClickListener {
                                RnRouter.open(
                                    RNRouterModel(
                                        "recycleConfigPage",
                                        params = "{\"type\":\"${data.profitConfigType}\",\"channelId\":\"${data.id}\"}"
                                    )
                                )
                            }
                            tv_my_config_skxx.setOnClickListener {
                                RnRouter.open(
                                    RNRouterModel(
                                        "recycleGuestInfoPage",
                                        params = "{\"channelId\":\"${data.id}\"}"
                                    )
                                )
                            }
                            tv_my_config_mrcs.setOnClickListener(AppearanceConfigClickListener)
                            iv_my_config_recycle_profits_mode.setImageResource(
                                when (data.profitConfigType) {
                                    1 -> {
                                        R.drawable.ic_profit_interval
                                    }
                                    2 -> {
                                        R.drawable.ic_profit_custom
                                    }
                                    else -> {
                                        R.drawable.ic_profit_normal
                                    }
                                }
                            )
                        } else {
                            view_my_store.visibility = View.GONE
                        }
                    }
                }
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = ${result.code}")
                    DialogHelper.showRecycleDialog(null, null, result.code, result.message, false)
                }
                else -> {}
            }
        })
    }

    /**
     * Observers attach to viewLifecycleOwner here, so they stop when the view is destroyed. The
     * event bus is registered first, so events can arrive before initConfigViews has run.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerEventBus()

        homeViewModel.getHomeBanners()
            .observe(viewLifecycleOwner, Observer { result ->
                Log.d("handleResult", "status = ${result.status}")
                Log.d("handleResult", "code = ${result.code}")
                when (result.status) {
                    Result.Status.SUCCESS -> {
                        // A null payload becomes an empty SparseArray, so handleBannerData loops
                        // zero times and leaves the banners untouched.
                        handleBannerData(result.data ?: SparseArray())
                    }
                    Result.Status.FAILURE -> {
                        Log.d("handleResult", "code = ${result.code}")
                        DialogHelper.showRecycleDialog(null, null, result.code, result.message, true)
                    }
                    else -> {}
                }
            })

        initConfigViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call is needed because by onDestroy the synthetic view lookup can return null
        // once the fragment view is gone.
        view_banner?.stopAutoScroll()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJPushMsgArrived(event: String) {
        Log.d("MainOrdinaryFragment", "onJPushMsgArrived event = $event")
        // Any other string posted on the bus is logged and ignored.
        if (event == "recycle_order_msg_arrived") {
            observeRecycleResult()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfitTypeChanged(event: ProfitTypeChangedEvent) {
        // Re-subscribes to homePageData, and the existing comment in initConfigViews explains why
        // that leaves one observer; no other view is refreshed.
        observeHomePageData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRNEvent(event: RNEvent) {
        Log.d("MainOrdinaryFragment", "on rn event = $event")
        // Only the "ProfitRefresh" name triggers work; every other RN event is logged and dropped.
        when (event.name) {
            "ProfitRefresh" -> {
                observeHomePageData()
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Device tag badges are re-requested on each resume, so returning from another screen
        // refreshes the counts.
        observeRecycleResult()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserAuthTypeChangedEvent(event: UserAuthChangedEvent) {
        // Re-runs the whole config setup, so whitelist visibility and the default listeners are
        // reapplied before observeHomePageData subscribes again.
        initConfigViews()
    }
}
