/*
 * Shows the recycling-configuration screen: profit mode icon, a badge counting inactive stores,
 * the channel list, per-tag badge counts, a service status card, the fund entry and banners.
 * onActivityCreated registers for EventBus events, observes banners, wires the click entries and
 * then starts observing home-page data. onResume requests tag badges, service status and the
 * permission that controls the fund setting row. EventBus events observe home-page data again, and
 * the tag badges as well for order messages. Home-page results fill profitConfigType, which the
 * profit entry later passes to its page, and bind the badge to targetView, which
 * initClickListeners must set first.
 */
package com.qualador.jdx.machineman.ka.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.qualador.jdx.frame_core.base.ui.BaseFragment
import com.qualador.jdx.jdx_common.rn.RNEvent
import com.qualador.jdx.jdx_common.rn.RNRouterModel
import com.qualador.jdx.machineman.channel.ChannelManageActivity
import com.qualador.jdx.machineman.ka.R
import com.qualador.jdx.machineman.ka.ui.StoreManageActivity
import com.qualador.jdx.phone_check.resp_model.HomeBannerModel
import com.qualador.jdx.phone_check.resp_model.HomeBannerType
import com.qualador.jdx.phone_check.ui.home.HomePicBannerDialog
import com.qualador.jdx.ui_core.widgets.BadgeView
import core.app.common.biz.event.UserAuthEvent
import app.rn.preload.RnRouter
import app.viewmodel.KaStoreViewModel
import app.viewmodel.MessageViewModel
import app.viewmodel.ViewModelFactory
import app.common.text.WebViewNavigator
import app.data.user.handleResult
import app.report.scan.ServiceType
import app.phonecheck.reportdetail.NoticeViewModel
import app.home.channel.ChannelAdapter
import app.ui.helper.dpToPx
import app.scanner.getScreenWidth
import app.ui.helper.pxToDp
import com.blankj.utilcode.util.SPUtils as SharedPrefs
import kotlinx.android.synthetic.main.fragment_channel_recycler.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChannelRecyclerFragment : BaseFragment() {
    private val configViewModel by viewModels<MessageViewModel>()
    /**
     * Only this view model is built through ViewModelFactory; the other two use the default
     * viewModels factory.
     */
    private val serviceViewModel by viewModels<NoticeViewModel> { ViewModelFactory.getInstance() }
    private val profitViewModel by viewModels<KaStoreViewModel>()
    /**
     * Holds 0 until the first home-page result; it picks the profit icon and is sent as the "type"
     * parameter of the profit configuration page.
     */
    private var profitConfigType: Int = 0
    /**
     * Shown as the badge text, e.g. 3 inactive stores gives "3".
     */
    private var notActiveShopCount: Int = 0
    /**
     * Stays null until initClickListeners assigns the store management entry; both badge binding
     * points read it.
     */
    private var targetView: View? = null

    /**
     * An adapter despite its name; it is attached to recyclerView only once a non-empty channel
     * list arrives.
     */
    private val channelRepository by lazy { ChannelAdapter() }
    private val itemWidth: Float by lazy {
        val rowSize = 4
        val columnCount = 4F
        val sublineCount = 21
        val padding = 24
        val screenWidth = getScreenWidth()
        // (width − 24dp in px − 21) / 4, then divided by 4 again in the next step. With a 1080px
        // width and 24dp = 72px, this is (1080 − 72 − 21) / 4 = 246 (integer division), and 246 / 4 = 61.5.
        val width = (screenWidth - dpToPx(padding.toFloat()) - sublineCount) / rowSize
        // The result is in pixels and is computed once per fragment instance; the badge converts
        // it back to dp for its margin.
        width / columnCount
    }

    private val badgeView: BadgeView by lazy {
        BadgeView(requireContext())
            .also {
                // targetView is read on first access of badgeView, and every home-page result
                // binds the badge again to the current targetView (tv_my_config_mdgl, which
                // initClickListeners sets before observeHomePageData).
                it.setTargetView(targetView)
                // The third margin takes itemWidth converted with pxToDp, so the 61.5px example
                // becomes a screen-density-dependent dp value.
                it.setBadgeMargin(0, 8, pxToDp(itemWidth), 0)
            }
    }

    /**
     * Mirrors the permission result into the "sp_fund_is_show" preference: true only when the call
     * succeeds with data == true, false on failure or on false or null data.
     */
    private fun observeMiSettingVisibility(){
        profitViewModel.checkKaPermission().observe(
            viewLifecycleOwner,
            Observer { result ->
                result.handleResult(fragment = this, loadingEnable = false,
                    onFailure = {
                        tv_my_config_my_mi.visibility = View.INVISIBLE
                        SharedPrefs.getInstance().put("sp_fund_is_show", false)
                    },
                    onSuccess = { data ->
                        if (data == true){
                            // Shown only for an explicit true; a null result falls to the else
                            // branch and hides the row with GONE, which frees its space.
                            view_mi_setting.visibility = View.VISIBLE
                            SharedPrefs.getInstance().put("sp_fund_is_show", true)
                        } else {
                            view_mi_setting.visibility = View.GONE
                            SharedPrefs.getInstance().put("sp_fund_is_show", false)
                        }
                        channelRepository.notifyDataSetChanged()
                    })
            })

    }

    /**
     * Has no failure handler and shows no loading indicator; a null or empty tag list leaves the
     * existing badge counts untouched.
     */
    private fun observeRecycleChannels() {
        configViewModel.getDeviceTags().observe(
            viewLifecycleOwner,
            Observer { result ->
                result.handleResult(loadingEnable = false,
                    onSuccess = { data ->
                        if (!data.isNullOrEmpty()) {
                            view_my_recycle.updateBadgeCounts(data)
                        }
                    })
            })

    }

    private fun observeHomePageData() {
        profitViewModel.homePageData.observe(viewLifecycleOwner,
            Observer { result ->
                result.handleResult(loadingEnable = false,
                    onSuccess = { data ->
                        data?.let {
                            // Both fields are overwritten on every non-null result; a null result
                            // keeps the previous values and views.
                            profitConfigType = it.profitConfigType
                            notActiveShopCount = it.notActiveShopCount
                            // The first home-page result creates the badge through the lazy
                            // delegate. Every result binds it to the current view and updates its text.
                            badgeView.setTargetView(targetView)
                            badgeView.text = notActiveShopCount.toString()

                            // The null-checked access skips the icon when the view is not
                            // available.
                            iv_my_config_recycle_profits_mode?.let { iv ->
                                val resId = when (profitConfigType) {
                                    0 -> R.drawable.ic_profit_normal
                                    1 -> R.drawable.ic_profit_interval
                                    2 -> R.drawable.ic_profit_custom
                                    else -> {
                                        R.drawable.ic_profit_normal
                                    }
                                }
                                iv.setImageResource(resId)
                            }


                            // A null or empty channel list hides the whole channel section;
                            // otherwise the adapter is attached again and its list replaced on
                            // every result.
                            if (!it.channelVOList.isNullOrEmpty()) {
                                view_my_channel.visibility = View.VISIBLE

                                recyclerView.adapter = channelRepository
                                recyclerView.visibility = View.VISIBLE
                                channelRepository.setList(it.channelVOList)

                            } else {
                                view_my_channel.visibility = View.GONE
                            }
                            // The listener is replaced on every result; it opens channel
                            // management with "showDialog" set to true, unlike the plain channel
                            // management entry.
                            btn_add_channel.setOnClickListener {
                                val intent =
                                    Intent(context, ChannelManageActivity::class.java)
                                        .apply { putExtra("showDialog", true); }
                                startActivity(intent)
                            }
                        }
                    })
            })
    }

    /**
     * Hides the service card on failure, and on success when data is null or its title or button
     * text is blank; the sub-title may still be null.
     */
    private fun observeServiceStatus() {
        //获取服务状态
        val observer = Observer<com.qualador.jdx.jdx_httpcore.Result<com.qualador.jdx.jdx_common.resp.ServiceStatusInfo?>> { result ->
            result.handleResult(fragment = this, loadingEnable = false,
                onFailure = {
                    view_service.visibility = View.GONE
                },
                onSuccess = { data ->
                    if (data == null || data.title.isNullOrBlank() || data.buttonText.isNullOrBlank()) {
                        view_service.visibility = View.GONE
                    } else {
                        view_service.visibility = View.VISIBLE
                        tv_service_name.text = data.title
                        tv_service_sub.text = data.viceTitle
                        tv_service_status.text = data.buttonText
                        // The listener is reassigned each time a status arrives, so repeated
                        // results keep a single handler on the button.
                        tv_service_status?.setOnClickListener {
                           WebViewNavigator.openDefaultPage(requireContext())
                        }
                    }
                })
        }
        // Requests the status for the recycle service type and observes it with the view
        // lifecycle.
        profitViewModel.getServiceStatus(ServiceType.SERVICE_RECYCLE.type)
            .observe(viewLifecycleOwner, observer)
    }


    /**
     * Walks the SparseArray by index; only the KA and AD banner types are handled, and any other
     * key is ignored.
     */
    private fun renderBanners(bannerData: SparseArray<MutableList<HomeBannerModel>>) {
        (0 until bannerData.size()).forEach {
            val key = bannerData.keyAt(it)
            val banners = bannerData.valueAt(it)
            if (key == HomeBannerType.BANNER_KA.type) {
                // An empty KA list hides the banner view without changing its banners.
                view_banner.isVisible = banners.isNotEmpty()
                if (banners.isNotEmpty()) {
                    view_banner.setBanners(banners)
                }
            } else if (key == HomeBannerType.BANNER_AD.type) {
                // Ad banners are dropped unless the fragment is at least RESUMED; each banner then
                // opens its own dialog, all under the same tag.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    banners.forEach {
                        HomePicBannerDialog.newInstance(it)
                            .show(childFragmentManager, "ka_home_pic_banner_dialog")
                    }
                }
            }
        }

    }

    /**
     * Registers for events, then starts the banner request; initClickListeners runs last because
     * it sets targetView before it starts observing home-page data.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerEventBus()
        serviceViewModel.getHomeBanners().observe(viewLifecycleOwner, Observer { result ->
            result.handleResult(
                onSuccess = {
                    renderBanners(it ?: SparseArray<MutableList<HomeBannerModel>>())
                }
            )
        })
        initClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null-checked call, since the view may already be gone by onDestroy.
        view_banner?.stopAutoScroll()
    }

    private fun initClickListeners() {
        // the badge is anchored to the store management entry
        targetView = tv_my_config_mdgl

        //估价原因
        tv_my_config_gjyy.setOnClickListener(PriceReasonsClickListener)

        //送货信息
        tv_my_config_shxx.setOnClickListener(DeliveryPageClickListener)
        //导出订单
        tv_my_config_dddc.setOnClickListener(ExportPageClickListener)
        //门店管理
        tv_my_config_mdgl.setOnClickListener {
            startActivity(
                Intent(
                    context,
                    StoreManageActivity::class.java
                )
            )
        }
        //渠道管理
        tv_my_config_qdgl.setOnClickListener {
            startActivity(
                Intent(
                    context,
                    ChannelManageActivity::class.java
                )
            )
        }
        //利润配置
        tv_my_config_hhlrl.setOnClickListener {
            // profitConfigType is quoted into the JSON, e.g. 2 gives {"type":"2"}, so the page
            // receives it as a string.
            val model = RNRouterModel(
                page = "recycleConfigPage",
                params = "{\"type\":\"$profitConfigType\"}"
            )

            RnRouter.open(model)
        }
        //顾客信息
        tv_my_config_skxx.setOnClickListener(GuestInfoClickListener)
        //默认处数
        tv_my_config_mrcs.setOnClickListener(AppearanceConfigClickListener)

        //查询配置
        tv_my_config_cxpz.setOnClickListener(QueryConfigClickListener)

        //我的爱金币
        tv_my_config_my_mi.setOnClickListener {
            WebViewNavigator.openFundBalance(requireContext())
        }

        // Starts home-page observation only after every listener and targetView are in place.
        observeHomePageData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJPushMsgArrived(event: String) {
        // Receives every String posted on the bus; only the two event names below trigger reloads,
        // and any other string is only logged.
        Log.d("MainOrdinaryFragment", "onJPushMsgArrived event = $event")
        if (event == "recycle_order_msg_arrived") {
            // Each call observes a new request's LiveData, so every event reloads the data once.
            observeRecycleChannels()
            observeHomePageData()
        }
        // A channel data change reloads only home-page data, not the tag badges.
        if (event == "channel_recycler_data_change") {
            observeHomePageData()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRNEvent(event: RNEvent) {
        Log.d("ChannelRecyclerFragment", "on rn event = $event")
        // A "ProfitRefresh" event reloads home-page data, which refreshes profitConfigType and the
        // profit icon.
        if (event.name == "ProfitRefresh") {
            observeHomePageData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserAuthTypeChangedEvent(event: UserAuthEvent) {
    }

    /**
     * Each resume requests tag badges, service status and the fund permission again, so the screen
     * refreshes after returning from another page.
     */
    override fun onResume() {
        super.onResume()
        observeRecycleChannels()
        observeServiceStatus()
        observeMiSettingVisibility()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_channel_recycler
    }

    companion object FragmentFactory {
        @JvmStatic
        fun newInstance(): ChannelRecyclerFragment {
            // Creates the fragment with an empty arguments bundle; nothing reads arguments here.
            return ChannelRecyclerFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * The base fragment's toolbar is hidden for this screen.
     */
    override fun isToolbarVisible() = false

    /**
     * Each listener object is a stateless singleton that ignores the clicked view; this one routes
     * by path through ARouter.
     */
    private object PriceReasonsClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/jdx_app/change_price_reasons_activity").navigation()
        }
    }


    /**
     * Opens the React Native delivery page through RnRouter with no parameters.
     */
    private object DeliveryPageClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val model = RNRouterModel(
                page = "recycleDeliveryPage",
            )
            RnRouter.open(model)
        }
    }

    /**
     * Opens the React Native export page through RnRouter with no parameters.
     */
    private object ExportPageClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val model = RNRouterModel(
                page = "recycleExportPage",
            )
            RnRouter.open(model)
        }
    }


    /**
     * Opens the React Native guest information page through RnRouter with no parameters.
     */
    private object GuestInfoClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val model = RNRouterModel(page = "recycleGuestInfoPage")
            RnRouter.open(model)
        }
    }

    /**
     * Opens the default appearance configuration page in the phone check module through ARouter.
     */
    private object AppearanceConfigClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/phone_check/default_appearance_configure_activity")
                .navigation()
        }
    }

    /**
     * Opens the query configuration page through ARouter.
     */
    private object QueryConfigClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/jdx_app/query_config_activity").navigation()
        }
    }
}
