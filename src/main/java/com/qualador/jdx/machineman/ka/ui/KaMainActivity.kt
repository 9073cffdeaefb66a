package com.qualador.jdx.machineman.ka.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import app.info.AppInfo
import app.common.DateUtils
import app.recycle.dialog.showRecycleDialog as handleRequestError
import app.shared.core.business.event.LogPopEvent
import app.shared.core.business.event.UdeskClickEvent
import app.common.text.UdeskHelper
import app.common.text.WebViewNavigator
import app.common.text.openLoginActivity
import app.rn.preload.RnRouter
import app.data.user.UserSession
import app.data.user.UserType
import app.viewmodel.KaStoreViewModel
import app.viewmodel.MessageViewModel
import app.viewmodel.ViewModelFactory
import app.viewmodel.WeChatShareViewModel
import app.phonecheck.reportdetail.NoticeViewModel
import app.logging.LogFilesCallback
import app.logging.LogType
import app.logging.LogUtil
import app.push.JPushPrefs
import app.ui.helper.dpToPx
import app.scanner.getScreenWidth
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.req.JPushAckReq
import com.qualador.jdx.jdx_common.rn.RNEvent
import com.qualador.jdx.jdx_common.rn.RNRouterModel
import com.qualador.jdx.jdx_common.upgrade.VersionCheckService
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.ka.R
import com.qualador.jdx.machineman.ka.ui.fragment.ChannelAccountFragment
import com.qualador.jdx.machineman.ka.ui.fragment.ChannelRecyclerFragment
import com.qualador.jdx.machineman.ka.ui.fragment.StoreBossFragment
import com.qualador.jdx.machineman.ka.ui.fragment.StoreLeaderFragment
import com.qualador.jdx.phone_check.ui.home.HomeNoticeDialog
import com.qualador.jdx.ui_core.widgets.BadgeView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.mmkv.MMKV
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * 首页
 *
 * @see ChannelRecyclerFragment 渠道回收员主界面
 * @see StoreLeaderFragment KA店组长主界面
 * @see ChannelAccountFragment 渠道账户主界面
 * @see StoreBossFragment
 */
@SuppressLint("CheckResult")
@Route(path = "/jdx_ka/main_activity")
class KaMainActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private const val TAG = "KaMainActivity"
    }

    private val noticeViewModel: NoticeViewModel by viewModels { ViewModelFactory.getInstance() }
    private val reportViewModel: MessageViewModel by viewModels()
    private val userViewModel: KaStoreViewModel by viewModels()
    private val bannerViewModel: WeChatShareViewModel by lazy { WeChatShareViewModel() }
    private val unreadBadge: BadgeView by lazy {
        BadgeView(this).apply {
            setTargetView(this@KaMainActivity.findViewById<ImageView>(R.id.action_home_msg))
            setBadgeMargin(3f.dpToPx(), 1f.dpToPx(), 0, 0)
        }
    }
    private var needVersionCheck = false

    override fun getContentLayoutId(): Int {
        return R.layout.activity_ka_main
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.ka_main_toolbar)
    }

    override fun isHomeAsUpEnabled(): Boolean {
        return false
    }

    override fun isToolbarEnabled(): Boolean {
        return false
    }

    override fun onBackPressed() {
        moveTaskToBack(false)
        needVersionCheck = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJPushAckReq(pushAckReq: JPushAckReq) {
        reportViewModel.ackPush(pushAckReq).observe(this, Observer { result ->
            Log.d("handleResult", "status = ${result.status}")
            Log.d("handleResult", "code = ${result.code}")
            when (result.status) {
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = ${result.code}")
                    handleRequestError(null, null, result.code, result.message, false)
                }
                else -> {
                }
            }
        })
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.action_home_service -> UdeskHelper.startUdeskBase(this)
            R.id.action_home_settings -> ARouter.getInstance().build("/jdx_ka/app_settings_activity")
                    .navigation()
            R.id.action_home_msg ->
                RnRouter.open(RNRouterModel("inMailPage"))
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindJPush("JPush_registered")

        userViewModel.generalProfitConfig.observe(this, Observer<Result<*>> { result ->

        })

        loadWxShareConfig()

        registerEventBus()

        setToolbarBackgroundColor(0)

        findViewById<View>(R.id.ka_main_bg)?.apply {
            layoutParams = layoutParams.apply {
                height = (getScreenWidth() * 0.4f).toInt()
            }
        }
        bindClickListeners()
        observeHomeNotices()
        showRoleFragment()

        VersionCheckService.enqueueAction(this@KaMainActivity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJPushMsgArrived(pushJPushEvent: String) {
        Log.d(TAG, "onJPushMsgArrived event = $pushJPushEvent")
        refreshUnreadMsg()

        if ("update_user_info" == pushJPushEvent) {
            refreshLoginInfo()
        }
    }

    // 上传日志
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogPopEvent(e: LogPopEvent) {
        val startTime = e.startTime
        if (startTime.isNullOrEmpty()) return
        val endTime = e.endTime
        if (endTime.isNullOrEmpty()) return
        uploadLogs(startTime, endTime, e.logType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRNEvent(event: RNEvent) {
        Log.d("MainActivity", "on rn event = $event")
        if (event.name == "logout") {
            userViewModel.statusFlagB.observe(this@KaMainActivity, Observer { result ->
                Log.d("handleResult", "status = ${result.status}")
                Log.d("handleResult", "code = ${result.code}")
                when (result.status) {
                    Result.Status.LOADING -> {
                        this.showLoadingDialog(R.string.logout_ing, false)
                    }
                    Result.Status.FAILURE -> {
                        this.dismissLoadingDialog()
                        Log.d("handleResult", "code = ${result.code}")
                        handleRequestError(this, null, result.code, result.message, false)
                    }
                    Result.Status.SUCCESS -> {
                        this.dismissLoadingDialog()
                        openLoginActivity()
                    }
                    else -> {
                    }
                }
            })
        }
        if (event.name == "contactCustomer") {
            UdeskHelper.startUdeskBase(this)
        }
        if (event.name == "RNLogMessage") {
            val log = event.value?.get("log")?.toString() ?: ""
            LogUtil.write("RNLog", log, LogType.REACT_NATIVE)
        }
        if (event.name == "scanReportBarcode") {
            ARouter.getInstance().build("/jdx_common/rn_event_handler_activity").withParcelable("jdx_rn_event", event).navigation()
        }
        if (event.name == "RNPing") {
            userViewModel.statusInfo.observeForever(Observer { result ->
                if (result != null) {
                    Log.d("handleResult", "status = ${result.status}")
                    Log.d("handleResult", "code = ${result.code}")
                    when (result.status) {
                        Result.Status.FAILURE -> {
                            Log.d("handleResult", "code = ${result.code}")
                            handleRequestError(null, null, result.code, result.message, true)
                        }
                        else -> {
                        }
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        val cast = UserSession.getCast()
        if (cast == UserType.USER_TYPE_CHANNEL_RECYCLER.type || cast == UserType.USER_TYPE_RECYCLER.type) {
            refreshUnreadMsg()
        }
        refreshLoginInfo()
        if (needVersionCheck) {
            VersionCheckService.enqueueAction(this)
        }
        needVersionCheck = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUdeskClicked(event: UdeskClickEvent) {
        Log.d("MainActivity", "start udesk")
        UdeskHelper.startUdeskBase(this)
    }

    /**
     * 观察 获取首页弹窗数据
     */
    private fun observeHomeNotices() {
        noticeViewModel.getHomeNotices().observe(this, Observer { result ->
            Log.d("handleResult", "status = ${result.status}")
            Log.d("handleResult", "code = ${result.code}")
            when (result.status) {
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = ${result.code}")
                    handleRequestError(null, null, result.code, result.message, true)
                }
                Result.Status.SUCCESS -> {
                    result.data?.forEach { notice ->
                        Log.d(TAG, "home banner notice = ${notice.type}")
                        when (notice.type) {
                            //弹窗
                            1 -> {
                                val instance = HomeNoticeDialog.create(notice)
                                instance.show(supportFragmentManager, "ka_home_notice_dialog_${notice.id}")
                            }
                            //跳转
                            2 -> notice.linkUrl.let { url ->
                                if (!url.isNullOrBlank()) {
                                    WebViewNavigator.openWebPage(this, url = notice.linkUrl ?: "")
                                }
                            }
                            else -> {

                            }
                        }
                    }
                }
                else -> {
                }
            }
        })

    }

    /**
     * 上传日志
     */
    private fun uploadLogs(startTime: String?, endTime: String?, logType: String?) {
        if (startTime.isNullOrEmpty() || endTime.isNullOrEmpty()) return
        val dates = DateUtils.shared.getLogDates(startTime, endTime)
        LogUtil.write(msg = "logFile dates : $dates")
        LogUtil.queryLogFiles(dates.toTypedArray(), object : LogFilesCallback {
            override fun onFilesReady(logFiles: List<File>?) {
                val parts = ArrayList<MultipartBody.Part>()
                if (logFiles != null) {
                    for (logFile in logFiles) {
                        val body = RequestBody.create("multiparts/form-data".toMediaTypeOrNull(), logFile)
                        val part = MultipartBody.Part.createFormData("files", logFile.name, body)
                        parts.add(part)
                    }
                }
                val logTypeInt = if (logType.isNullOrEmpty()) 0 else logType.toInt()
                runOnUiThread {
                    val ms = reportViewModel.uploadLogs(parts, logTypeInt, JPushPrefs.registrationId ?: "")
                    ms.observe(this@KaMainActivity, Observer { result ->
                        Log.d("handleResult", "status = ${result.status}")
                        Log.d("handleResult", "code = ${result.code}")
                        when (result.status) {
                            Result.Status.FAILURE -> {
                                dismissLoadingDialog()
                                Log.d("handleResult", "code = ${result.code}")
                                handleRequestError(this@KaMainActivity, null, result.code, result.message, true)
                                //加载失败
                                LogUtil.write("ReportDetail", "ReportDetail postLog fail")
                                logFiles?.forEach {
                                    it.delete()
                                }
                            }
                            Result.Status.SUCCESS -> {
                                dismissLoadingDialog()
                                LogUtil.write("ReportDetail", "ReportDetail postLog success")
                                logFiles?.forEach {
                                    it.delete()
                                }
                            }
                            else -> {
                            }
                        }
                    })
                }
            }
        })
    }

    // 刷新未读消息数量
    private fun refreshUnreadMsg() {
        reportViewModel.getUnreadCount().observe(this, Observer { result ->
            Log.d("handleResult", "status = ${result.status}")
            Log.d("handleResult", "code = ${result.code}")
            when (result.status) {
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = ${result.code}")
                    handleRequestError(null, null, result.code, result.message, false)
                    Log.d(TAG, "refreshHomeUnreadMsg  error code = ${result.code}")
                }
                Result.Status.SUCCESS -> {
                    val count = result.data
                    if (count != null) {
                        unreadBadge.text = if (count > 99) "99" else "$count"
                    }
                }
                else -> {
                }
            }
        })
    }

    private fun refreshLoginInfo() {
        userViewModel.getLoginInfo().observe(this, Observer { result ->
            Log.d("handleResult", "status = ${result.status}")
            Log.d("handleResult", "code = ${result.code}")
            when (result.status) {
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = ${result.code}")
                    handleRequestError(null, null, result.code, result.message, false)
                }
                else -> {
                }
            }
        })
    }

    fun setChannelDesc(desc: String) {
        findViewById<TextView>(R.id.tv_channel_desc).apply {
            visibility = View.VISIBLE
            text = desc
        }
    }

    /**
     * 绑定点击监听
     */
    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.action_home_service)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.action_home_settings)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.action_home_msg)?.setOnClickListener(this)
    }

    private fun showRoleFragment() {

        val cast = UserSession.getCast()

        val fragment = when (cast) {
            UserType.USER_TYPE_CHANNEL_RECYCLER.type -> {
                findViewById<ImageView>(R.id.action_home_msg).visibility = View.VISIBLE
                ChannelRecyclerFragment.newInstance()
            }
            UserType.USER_TYPE_CHANNEL_ACCOUNT.type -> {
                findViewById<ImageView>(R.id.action_home_msg).visibility = View.GONE
                ChannelAccountFragment.createInstance()
            }
            UserType.USER_TYPE_STORE_LEADER.type -> {
                findViewById<ImageView>(R.id.action_home_msg).visibility = View.GONE
                StoreLeaderFragment.newInstance()
            }
            UserType.USER_TYPE_STORE_BOSS.type -> {
                findViewById<ImageView>(R.id.action_home_msg).visibility = View.GONE
                StoreBossFragment.createInstance()
            }
            else -> {
                findViewById<ImageView>(R.id.action_home_msg).visibility = View.VISIBLE
                ChannelRecyclerFragment.newInstance()
            }
        }
        supportFragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit()
    }

    /**
     * 观察"加载微信分享"
     */
    private fun loadWxShareConfig() {
        val cnSlug = if (AppInfo.isKaChannel()) "2" else "1"
        bannerViewModel.getShareInfo(cnSlug).observe(this, Observer { result ->
            Log.d("handleResult", "status = ${result.status}")
            Log.d("handleResult", "code = ${result.code}")
            when (result.status) {
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = ${result.code}")
                    handleRequestError(null, null, result.code, result.message, true)
                    MMKV.defaultMMKV()?.encode("mmkv_key_wx_share_open", true)
                }
                Result.Status.SUCCESS -> {
                    val it = result.data
                    if (it != null) {
                        if (it.enable) {
                            if (it.appId.isBlank() || it.appSecret.isBlank()) {
                                MMKV.defaultMMKV()?.encode("mmkv_key_wx_share_open", false)
                            } else {
                                MMKV.defaultMMKV()?.encode("mmkv_key_wx_share_open", true)
                                MMKV.defaultMMKV()?.encode("mmkv_key_wx_share_appId", it.appId)
                                MMKV.defaultMMKV()?.encode("mmkv_key_wx_share_appSecret", it.appSecret)
                            }
                        } else {
                            MMKV.defaultMMKV()?.encode("mmkv_key_wx_share_open", false)
                        }
                    }
                }
                else -> {
                }
            }
        })
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun bindJPush(pushJPushEvent: String) {
        Log.d("MainActivity", "name = $pushJPushEvent")
        if (pushJPushEvent == "JPush_registered") {
            val rid = JPushPrefs.registrationId
            if (!rid.isNullOrBlank()) {
                reportViewModel.bindRegistration(rid).observe(this, Observer { result ->
                    Log.d("handleResult", "status = ${result.status}")
                    Log.d("handleResult", "code = ${result.code}")
                    when (result.status) {
                        Result.Status.FAILURE -> {
                            Log.d("handleResult", "code = ${result.code}")
                            handleRequestError(null, null, result.code, result.message, false)
                        }
                        else -> {
                        }
                    }
                })
            }
            EventBus.getDefault().removeStickyEvent(pushJPushEvent)
        }
    }
}
