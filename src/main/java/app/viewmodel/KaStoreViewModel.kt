/*
 * Gives screens one place to reach store, channel, employee, account and box operations by
 * forwarding each call to a single repository made on first use. Properties with custom getters
 * call the repository again on every read, while methods pass their arguments on unchanged. The
 * only state held here is the lazy repository and employeeList, which nothing in the class writes.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.qualador.jdx.frame_core.base.BaseApplication
import com.qualador.jdx.jdx_common.req.ChooseCastingReq
import com.qualador.jdx.jdx_common.resp.AccountDetailResp
import com.qualador.jdx.jdx_common.resp.BindedBoxResp
import com.qualador.jdx.jdx_common.resp.HomePageChannelVo
import com.qualador.jdx.jdx_common.resp.HomePageDataResult
import com.qualador.jdx.jdx_common.resp.KaChannelInfoList
import com.qualador.jdx.jdx_common.resp.KaChannelRecyclerStoreResp
import com.qualador.jdx.jdx_common.resp.KaChannelStoreListResp
import com.qualador.jdx.jdx_common.resp.KaLeaderHomePageResp
import com.qualador.jdx.jdx_common.resp.KaMiniProgramResp
import com.qualador.jdx.jdx_common.resp.KaStoreEmployeeListResp
import com.qualador.jdx.jdx_common.resp.KaStoreResp
import com.qualador.jdx.jdx_common.resp.RecycleProfitConfigVO
import com.qualador.jdx.jdx_common.resp.ServiceStatusInfo
import com.qualador.jdx.jdx_common.resp.User
import com.qualador.jdx.jdx_httpcore.Result
import app.data.user.RepositoryFactory
import okhttp3.MultipartBody
import java.util.ArrayList

class KaStoreViewModel : ViewModel() {

    /**
     * Built from the application context the first time any member needs it, then reused for the
     * ViewModel's lifetime; Kotlin's default lazy initialisation is synchronized, so concurrent
     * first reads share one instance.
     */
    private val repository by lazy {
        RepositoryFactory.provideReportDao(BaseApplication.context)
    }

    /**
     * Nothing is cached: each read of this getter makes a fresh repository call, so read it once
     * and observe that result.
     */
    val homePageData: LiveData<Result<HomePageDataResult>> get() = repository.getHomePageData()

    val generalProfitConfig: LiveData<Result<Boolean>> get() = repository.isGeneralProfitConfig()

    val statusInfo: LiveData<Result<Unit>> get() = repository.refreshUser()

    val profitConfig: LiveData<Result<RecycleProfitConfigVO>> get() = repository.getRecycleProfitConfig()

    val channelInfo: LiveData<Result<HomePageChannelVo>> get() = repository.getHomePageChannel()

    /**
     * Unlike the other members this is a plain holder that the class never posts to, so its value
     * comes only from callers and it starts empty.
     */
    val employeeList = MutableLiveData<List<KaStoreEmployeeListResp>>()

    fun updateEmployee(
        avatar: MultipartBody.Part?,
        shopEmployeeName: String,
        shopEmployeeNo: String,
        status: Int
    ): LiveData<Result<Any>> {
        // A null avatar is passed through as is; any handling of a missing image is left to the
        // repository.
        return repository.updateShopEmployee(avatar, shopEmployeeName, shopEmployeeNo, status)
    }

    fun checkBoxVersion(boxVersion: String, deviceId: String) = repository.reportBoxVersion(boxVersion, deviceId)

    fun login(params: Map<String, Any>) = repository.userLogin(params)

    /**
     * statusFlagA deletes the account on read (userLogoff); statusFlagB below triggers logout on
     * read, so merely reading either has that effect.
     */
    val statusFlagA: LiveData<Result<Boolean>> get() = repository.userLogoff()

    val statusFlagB: LiveData<Result<Boolean>> get() = repository.userLogout()

    fun bindChannel(id: Int?, name: String): LiveData<Result<Boolean>> {
        return repository.bindChannel(id, name)
    }

    fun createStore(
        avatar: MultipartBody.Part?,
        channelId: Int?,
        deviceId: String?,
        shopNo: String?,
        phone: String,
        shopName: String,
        status: Int
    ): LiveData<Result<Any>> {
        // Channel, device and shop number may be null and are forwarded unchanged, while phone and
        // shop name must be supplied.
        return repository.createShop(avatar, channelId, deviceId, shopNo, phone, shopName, status)
    }

    val flagC: LiveData<Result<Boolean>> get() = repository.hasBindedBox()

    /**
     * 是否可以申请试用盒子
     */
    fun canTryBox(): LiveData<Result<Boolean>> = repository.getTryBoxQualification()

    fun bindStores(
        channelId: Int?,
        channelName: String?,
        shopNos: List<String>
    ): LiveData<Result<Boolean>> {
        return repository.bindShops(channelId, channelName, shopNos)
    }

    /**
     * Like the status flags, merely reading this property invokes cancelBind, so each access can
     * repeat that action.
     */
    val resultE: LiveData<Result<Any>> get() = repository.cancelBind()

    /**
     * Reads getHomeChannel, a different repository call from channelInfo's getHomePageChannel,
     * though both yield HomePageChannelVo.
     */
    val channelDetail: LiveData<Result<HomePageChannelVo>> get() = repository.getHomeChannel()

    fun chooseCasting(req: ChooseCastingReq) = repository.chooseCasting(req)

    fun deleteEmployee(shopEmployeeNo: String) = repository.deleteShopEmployee(shopEmployeeNo)

    fun bindMerchantShop(merchantId: Int, shopNo: String) = repository.checkShopBinding(merchantId, shopNo)

    fun refreshData() {
        // Returns nothing, so callers get no result to observe; the work is whatever
        // deleteUserInfo does.
        repository.deleteUserInfo()
    }

    /**
     * KA 用户账户信息
     */
    fun getAccountDetail(): LiveData<Result<AccountDetailResp>> {
        return repository.getAccountDetail()
    }

    /**
     * 获取门店绑定的回收宝
     */
    fun getBoundRecycleBox(): LiveData<Result<List<BindedBoxResp>>> {
        return repository.getBindedBoxes()
    }

    /**
     * 获取用户信息
     */
    fun getSyncUserInfo(): LiveData<User> {
        // Unlike the other accessors the user LiveData carries no Result wrapper, so there is no
        // error state to check.
        return repository.getUserLiveData()
    }

    /**
     * KA 渠道列表
     */
    fun getChannelList(): LiveData<Result<List<KaChannelInfoList>>> = repository.getKaChannelList()

    /**
     * 获取 KA门店详情
     * @param shopNo 门店编号
     */
    fun getStoreDetail(shopNo: String): LiveData<Result<KaStoreResp>> {
        return repository.getKaStore(shopNo)
    }

    /**
     * KA 渠道下的回收门店
     */
    fun getRecyclerStores(
        channelId: Int?,
        status: Int?
    ): LiveData<Result<KaChannelRecyclerStoreResp>> {
        return repository.getKaChannelRecyclerStores(channelId, status)
    }

    /**
     * KA 渠道下的门店列表
     */
    fun getStoreList(channelId: Int): LiveData<Result<KaChannelStoreListResp>> {
        return repository.getKaChannelStoreList(channelId)
    }

    /**
     * 检查 KA 权限
     */
    fun checkKaPermission(): LiveData<Result<Boolean>> {
        return repository.checkKaPermission()
    }

    /**
     * 获取 KA Leader 端首页数据
     */
    fun getKaLeaderHomePage(): LiveData<Result<KaLeaderHomePageResp>> {
        return repository.getKaLeaderHomePage()
    }

    /**
     * 检查是否有授权
     */
    fun hasAuthorization(): LiveData<Result<Boolean>> {
        return repository.hasAuthorization()
    }

    /**
     * Takes no parameters and calls repository.login(), a different call from login(params), which
     * goes to userLogin.
     */
    fun getLoginInfo() = repository.login()

    /**
     * 获取服务开关信息
     * @param serviceCode 服务编码
     */
    fun getServiceStatus(serviceCode: Int): LiveData<Result<ServiceStatusInfo>> {
        return repository.getServiceStatus(serviceCode)
    }

    /**
     * 获取门店员工信息
     */
    fun getEmployeeDetail(shopEmployeeNo: String): LiveData<Result<KaStoreEmployeeListResp>> {
        return repository.getShopEmployee(shopEmployeeNo)
    }

    /**
     * 获取 KA 后台配置的小程序信息
     */
    fun getMiniProgram(): LiveData<Result<KaMiniProgramResp>> = repository.getKaMiniProgram()

    /**
     * Yields a Result-wrapped ArrayList from the repository and does not fill employeeList.
     */
    fun getEmployeeListResult(): LiveData<Result<ArrayList<KaStoreEmployeeListResp>>> = repository.getShopEmployeeList()
}
