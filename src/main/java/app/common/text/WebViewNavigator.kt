/*
 * Opens in-app web pages for platform rules, merchant onboarding, wallet, delivery, order and
 * report flows, and opens two native screens through the router. Most methods build a URL, either
 * a fixed address or BaseApiConfig.getWebUrl() plus a path and query. They pack it with
 * WebActivity.createBundle into an Intent for JdxWebActivity, sometimes add the
 * "web_reset_top_insets" flag, and start it from the caller's Context. The object keeps no state
 * of its own. openOrderDetail waits for the stored user before it launches, and openFundBalance
 * writes a shared-preference flag first. Query values are inserted as given, with no URL encoding.
 */
package app.common.text

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.qualador.jdx.frame_core.base.BaseApplication
import com.qualador.jdx.jdx_common.resp.User
import com.qualador.jdx.jdx_common.ui.JdxWebActivity
import com.qualador.pjt.basewebview.WebActivity
import com.alibaba.android.arouter.launcher.ARouter
import app.data.user.RepositoryFactory
import app.recycle.dialog.BaseApiConfig
import com.blankj.utilcode.util.SPUtils

object WebViewNavigator {

    private const val TAG = "WebViewNav"

    /**
     * 机大侠用户协议
     */
    fun openUserAgreement(context: Context) {
        // Fixed agreement address with a visible title; unlike many pages here, no top-insets flag
        // is added.
        val intent = Intent(context, JdxWebActivity::class.java)
        intent.putExtras(WebActivity.createBundle("机大侠用户协议", "http://api.example/opt-content/platform-rule/page/76"))
        context.startActivity(intent)
    }

    fun openDefaultPage(context: Context) {
        val intent = Intent(context, JdxWebActivity::class.java)
        // Passes false as createBundle's third argument, as openFundBalance does; the URL comes
        // from getRecyclerUrl().
        intent.putExtras(WebActivity.createBundle("", getRecyclerUrl(), false))
        // Only some pages set this flag to true; the others leave it absent.
        intent.putExtra("web_reset_top_insets", true)
        context.startActivity(intent)
    }

    fun openPlatformRulePage(context: Context) {
        val intent = Intent(context, JdxWebActivity::class.java)
        intent.putExtras(WebActivity.createBundle("", "http://api.example/opt-content/platform-rule/page/78"))
        intent.putExtra("web_reset_top_insets", true)
        context.startActivity(intent)
    }

    // 入驻页面基础地址
    private fun ruzhuUrl(): String = "${BaseApiConfig.getWebUrl()}ruzhu"

    /**
     * 注册入驻页面
     */
    fun openRuzhuPage(context: Context, sceneId: String, merchantTypes: List<Int> = ArrayList()) {

        // With sceneId "s1" and merchantTypes [1, 2], the URL becomes
        // "<web>ruzhu?sceneId=s1&merchantTypes[]=1&merchantTypes[]=2"; with the default empty
        // list, only sceneId is sent.
        Log.d(TAG, "ruzhu merchant types = $merchantTypes")
        var url = "${BaseApiConfig.getWebUrl()}ruzhu?sceneId=$sceneId"
        if (merchantTypes.isNotEmpty()) {
            val sb = StringBuilder(url)
            merchantTypes.forEach {
                // Each type repeats the bracketed key, unlike openOrderDetail, which sends one
                // comma-joined value.
                sb.append("&merchantTypes[]=$it")
            }
            url = sb.toString()
        }
        Log.d(TAG, "ruzhu url = $url")

        val intent = Intent(context, JdxWebActivity::class.java)
        intent.putExtras(WebActivity.createBundle("", url))
        context.startActivity(intent)
    }


    /**
     * 申请注册钱包
     */
    fun openRegisterWallet(context: Context) {
        // The query is fixed, so every call opens the same page.
        val url = "${BaseApiConfig.getWebUrl()}dow-center/fill-info?__fev=btb-8504&hasTitle=false"
        Log.d(TAG, "nav2RegisterWallet -> url = $url")
        val intent = Intent(context, JdxWebActivity::class.java)
        intent.putExtras(WebActivity.createBundle("", url))
        context.startActivity(intent)
    }

    fun openBoughtBoxGuide() {
        // No Context is given to the router, and no extras are attached to the route.
        ARouter.getInstance().build("/jdx_app/bought_box_guide_activity").navigation()
    }

    /**
     * 查看检测报告
     */
    fun openReportDetail(context: Context, reportNo: String, step: Int = 3, from: String = "", toast: Boolean? = null, shouldFinish: Boolean = false) {
        // Only reportNo is forwarded to the route. step, from and toast do not affect this
        // navigation; shouldFinish closes the calling activity after it.
        ARouter.getInstance().build("/phone_check/report_detail_v2_activity")
            .withString("tag_report_no", reportNo)
            .navigation()
        // Runs right after navigation() returns; if the context is not an Activity, the cast
        // yields null and nothing is finished.
        if (shouldFinish) (context as? Activity)?.finish()
    }

    /**
     * 解决报告详情
     */
    fun openReportResolve(context: Context, reportNo: String) {
        // reportNo goes last in the query, after the fixed parameters.
        val url = "${BaseApiConfig.getWebUrl()}jdx-fe/quality/quality-resolve?__fev=btb-8514&hasTitle=false&reportNo=$reportNo"
        Log.d(TAG, "nav2ReportResolve -> url = $url")
        val intent = Intent(context, JdxWebActivity::class.java)
        intent.putExtras(WebActivity.createBundle("", url))
        intent.putExtra("web_reset_top_insets", true)
        context.startActivity(intent)
    }

    fun openPhoneRecycleAgreement(context: Context) {
        val intent = Intent(context, JdxWebActivity::class.java)
        // Fixed agreement address shown with its own title.
        intent.putExtras(WebActivity.createBundle("拍机堂服务协议", "http://api.example/opt-content/platform-rule/page/75"))
        context.startActivity(intent)
    }

    fun openTaobaoItem(context: Context) {
        val intent = Intent(context, JdxWebActivity::class.java)
        // Fixed external item address with an empty title.
        intent.putExtras(WebActivity.createBundle("", "https://item.taobao.com/item.htm?ft=t&id=638047542153"))
        context.startActivity(intent)
    }

    /**
     * 物流查询
     */
    fun openDeliveryLogistics(context: Context) {
        val url = "${BaseApiConfig.getWebUrl()}jdx-fe/appoint/express-sf?__fev=btb-8514&hasTitle=false"
        Log.d(TAG, "nav2DeliveryLogistics -> url = $url")
        val intent = Intent(context, JdxWebActivity::class.java)
        intent.putExtras(WebActivity.createBundle("", url))
        intent.putExtra("web_reset_top_insets", true)
        context.startActivity(intent)
    }

    /**
     * 预约发货详情页url
     */
    fun openDeliveryDetail(context: Context, deliverNo: String) {
        // deliverNo comes first here, followed by the fixed parameters.
        val url = "${BaseApiConfig.getWebUrl()}jdx-fe/deliver/details?deliverNo=$deliverNo&__fev=btb-8514&hasTitle=false"
        Log.d(TAG, "nav2DeliveryDetail -> url = $url")
        val intent = Intent(context, JdxWebActivity::class.java)
        intent.putExtras(WebActivity.createBundle("", url))
        intent.putExtra("web_reset_top_insets", true)
        context.startActivity(intent)
    }

    /**
     * 发货详情
     */
    fun openDeliverProductDetail(context: Context, deliverNo: String) {
        val url =
            "${BaseApiConfig.getWebUrl()}jdx-fe/deliver/product?deliverNo=$deliverNo&__fev=btb-8514&hasTitle=false"
        Log.d(TAG, "nav2DeliverDetail -> url = $url")
        val intent = Intent(context, JdxWebActivity::class.java)
        // The toolbar is hidden, so only the page content shows.
        intent.putExtras(WebActivity.createBundle("", url, showToolBar = false))
        intent.putExtra("web_reset_top_insets", true)
        context.startActivity(intent)
    }

    /**
     * 查看异常交易单
     */
    fun openExceptionOrderDetail(context: Context, deliverNo: String, exceptionOrderNo: String) {
        val url =
            "${BaseApiConfig.getWebUrl()}jdx-fe/deliver/bind?deliverNo=$deliverNo&exceptionOrderNo=$exceptionOrderNo&__fev=btb-8514&hasTitle=false"
        Log.d(TAG, "nav2ExceptionOrderDetail -> url = $url")
        val intent = Intent(context, JdxWebActivity::class.java)
        // As in openDeliverProductDetail, the toolbar is hidden; both numbers go into the query
        // unencoded.
        intent.putExtras(WebActivity.createBundle("", url, showToolBar = false))
        intent.putExtra("web_reset_top_insets", true)
        context.startActivity(intent)
    }

    /**
     * 订单退货
     */
    fun openOrderReturn(context: Context, orderNo: String) {
        // The page is keyed by orderNo; the toolbar follows createBundle's default.
        val url = "${BaseApiConfig.getWebUrl()}jdx-fe/sell/apply-return?orderNo=$orderNo&__fev=btb-8514&hasTitle=false"
        Log.d(TAG, "nav2OrderReturn -> url = $url")
        val intent = Intent(context, JdxWebActivity::class.java)
        intent.putExtras(WebActivity.createBundle("", url))
        intent.putExtra("web_reset_top_insets", true)
        context.startActivity(intent)
    }

    /**
     * 退货物流信息
     */
    fun openReturnExpressInfo(context: Context, orderNo: String) {
        // Unlike its neighbours, this query carries only orderNo and hasTitle, with no __fev
        // parameter.
        val url = "${BaseApiConfig.getWebUrl()}jdx-fe/sell/logistics-steps?orderNo=$orderNo&hasTitle=false"
        Log.d(TAG, "nav2ReturnExpressInfo -> url = $url")
        val intent = Intent(context, JdxWebActivity::class.java)
        intent.putExtras(WebActivity.createBundle("", url))
        intent.putExtra("web_reset_top_insets", true)
        context.startActivity(intent)
    }

    /**
     * 订单详情
     */
    fun openOrderDetail(context: Context, orderNo: String? = null, productNo: String? = null) {
        // Proceeds if at least one id is non-blank; when both are null or blank, it only logs an
        // error and opens nothing.
        if ((!orderNo.isNullOrBlank()) || (!productNo.isNullOrBlank())) {
            // 获取用户信息
            val data: LiveData<User> = RepositoryFactory.provideReportDao(BaseApplication.context).getUserLiveData()
            // observeForever is not tied to any lifecycle, so the launch waits until the user
            // LiveData delivers a value; if it never does, no page opens and the captured context
            // is held until then.
            data.observeForever(
                object : Observer<User> {
                    override fun onChanged(t: User?) {
                        // Removing the observer before doing any work makes each call launch at
                        // most once, even if the user record changes later.
                        data.removeObserver(this)
                        // orderNo takes priority when both are given. With orderNo null and
                        // productNo "P9", the URL is
                        // "<web>jdx-fe/sell/details?productNo=P9&__fev=btb-8514&hasTitle=false".
                        var url = "${BaseApiConfig.getWebUrl()}jdx-fe/sell/details?" +
                                "${if (orderNo.isNullOrBlank()) "productNo=$productNo" else "orderNo=$orderNo"}&" +
                                "__fev=btb-8514&hasTitle=false"
                        // A null user, or one with no merchant types, leaves the URL without a
                        // merchantTypes parameter.
                        val merchantTypes = t?.merchantTypes
                        if (!merchantTypes.isNullOrEmpty()) {
                            val sb = StringBuilder(url)
                            sb.append("&merchantTypes=")
                            // Joins the types with commas and no trailing comma, so [3, 5] appends
                            // "&merchantTypes=3,5".
                            merchantTypes.forEachIndexed { index, it ->
                                sb.append(it)
                                if (index < merchantTypes.size - 1) {
                                    sb.append(",")
                                }
                            }
                            url = sb.toString()
                        }
                        Log.d(TAG, "nav2OrderDetail -> url = $url")
                        val intent = Intent(context, JdxWebActivity::class.java)
                        intent.putExtras(WebActivity.createBundle("", url, showToolBar = false))
                        intent.putExtra("web_reset_top_insets", true)
                        context.startActivity(intent)
                    }
                }
            )
        } else {
            // Only logs; the caller gets no return value or exception to act on.
            Log.e(TAG, "orderNo and productNo cannot all be null!")
        }
    }

    /**
     * 订单售价确认
     */
    fun openOrderSaleConfirm(context: Context, orderNo: String) {
        val url = "${BaseApiConfig.getWebUrl()}jdx-fe/sell/price-check?orderNo=$orderNo&__fev=btb-8514&hasTitle=false"
        Log.d(TAG, "nav2OrderSaleConfirm -> url = $url")
        val intent = Intent(context, JdxWebActivity::class.java)
        intent.putExtras(WebActivity.createBundle("", url))
        intent.putExtra("web_reset_top_insets", true)
        context.startActivity(intent)
    }

    /**
     * 隐私政策
     */
    fun openPrivacyPolicy(context: Context) {
        val intent = Intent(context, JdxWebActivity::class.java)
        // Fixed policy address shown with its title.
        intent.putExtras(WebActivity.createBundle("隐私政策", "http://api.example/opt-content/platform-rule/page/68"))
        context.startActivity(intent)
    }

    /**
     * 经营范围说明
     */
    fun openBusinessScopeDatas(context: Context) {
        // Shares its title with openBusinessScope but loads a different path under the same base
        // URL.
        val url = "${BaseApiConfig.getWebUrl()}btb-8516/datas"
        val intent = Intent(context, JdxWebActivity::class.java)
        intent.putExtras(WebActivity.createBundle("平台经营范围说明", url))
        context.startActivity(intent)
    }

    /**
     * 经营范围说明
     */
    fun openBusinessScope(context: Context) {
        // Same title as openBusinessScopeDatas, with the path "jdx-fe/business-scope".
        val url = "${BaseApiConfig.getWebUrl()}jdx-fe/business-scope"
        val intent = Intent(context, JdxWebActivity::class.java)
        intent.putExtras(WebActivity.createBundle("平台经营范围说明", url))
        context.startActivity(intent)
    }

    /**
     * 钱包
     */
    fun openWallet(context: Context) {
        // Built by plain string concatenation; the result matches the template form used by the
        // other methods.
        val url = BaseApiConfig.getWebUrl() + "jdx-wallet?__fev=btb-8540&hasTitle=false"
        Log.d(TAG, "nav2EnterWallet -> url = $url")
        val intent = Intent(context, JdxWebActivity::class.java)
        intent.putExtras(WebActivity.createBundle("", url))
        context.startActivity(intent)
    }

    /**
     * 跳转消费金余额展示页面
     */
    fun openFundBalance(context: Context) {
        // Stores true under "sp_fund_balance_change" in the default SPUtils file on every call,
        // before the page starts.
        SPUtils.getInstance().put("sp_fund_balance_change", true)
        val intent = Intent(context, JdxWebActivity::class.java)
        // The address comes from getPayCenterUrl() rather than BaseApiConfig, and false is passed
        // as the third createBundle argument.
        intent.putExtras(WebActivity.createBundle("", getPayCenterUrl(), false))
        intent.putExtra("web_reset_top_insets", true)
        context.startActivity(intent)

    }

    /**
     * app通用跳转h5页面
     */
    fun openWebPage(context: Context, title: String = "", url: String) {
        // Generic entry point: the title defaults to empty, the URL is used exactly as given, and
        // no top-insets flag is added.
        val intent = Intent(context, JdxWebActivity::class.java)
        intent.putExtras(WebActivity.createBundle(title, url))
        context.startActivity(intent)
    }

}
