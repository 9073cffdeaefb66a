/*
 * Wraps a UserDao, a preferences DataStore and many network calls for the account: login, logout,
 * account closing, shops, channels, boxes and shop employees. Most public methods hand one suspend
 * call to networkOnlyLiveData and return its LiveData of Result. Methods that change the session
 * use networkAndSaveLiveData instead, whose second block receives the response. The LoginRespModel
 * responses from login, userLogin and chooseCasting all pass through saveLoginInfo, which fills
 * UserSession, stores the token, sets the NetClient headers and notifies React Native and the web
 * process. Logout and logoff undo this by clearing UserSession, the token store, the DAO rows and
 * the data store, then emitting the logout event.
 */
package app.data.user

import android.content.Intent
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.preferencesKey
import androidx.datastore.preferences.createDataStore
import androidx.lifecycle.LiveData
import app.crypto.networkAndSaveLiveData
import app.crypto.networkOnlyLiveData
import app.crypto.saveToDatabase
import app.rn.preload.RnUtils
import app.common.text.showToastRes
import app.info.AppInfo
import app.lazy.LazyWithArg
import app.logging.LogUtil
import app.net.client2.NetClient
import com.qualador.jdx.frame_core.base.BaseApplication
import com.qualador.jdx.jdx_common.R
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
import com.qualador.jdx.jdx_common.resp.LoginRespModel
import com.qualador.jdx.jdx_common.resp.RecycleProfitConfigVO
import com.qualador.jdx.jdx_common.resp.ServiceStatusInfo
import com.qualador.jdx.jdx_common.resp.User
import com.qualador.jdx.jdx_common.resp.UserInfo
import com.qualador.jdx.jdx_common.rn.ReactNativeEmitterEvent
import com.qualador.jdx.jdx_common.services.WebProcessInitService
import com.qualador.jdx.jdx_httpcore.Result
import io.reactivex.Single
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

/**
 * The constructor is private, so code outside the class gets an instance only through the
 * companion, which supplies the UserDao.
 */
class UserRepository private constructor(private val userDao: UserDao) {

    /**
     * LazyWithArg is given the constructor reference as its factory. The constants below are
     * storage keys, header names and event names shared by the methods of this class.
     */
    companion object : LazyWithArg<UserRepository, UserDao>(::UserRepository) {
        /**
         * Name of the preferences file opened by dataStore; readPreferences clears everything in
         * it.
         */
        private const val ACCOUNT_DATA_STORE = "account_data_store"
        private const val ACCOUNT_AUTH_TYPE = "account_auth_type"
        private const val AUTH_TYPE = "auth_type"
        private const val ACCESS_TOKEN = "access_token"
        private const val USER_AGENT = "User-Agent"
        /**
         * Event names sent to React Native: the login one from saveLoginInfo, and the logout one
         * from both userLogout and deleteUserInfo.
         */
        private const val REACT_EMITTER_LOGIN = "ReactNativeAppLoginEmitter"
        private const val REACT_EMITTER_LOGOUT = "ReactNativeAppLogoutEmitter"
        /**
         * Action of the Intent that saveLoginInfo queues on WebProcessInitService.
         */
        private const val ACTION_INIT_WEBVIEW_USER_INFO = "action_init_webview_user_info"

        /**
         * The headers that identify the logged-in user on every later call; the user id comes from
         * UserSession, so the session must be saved first.
         */
        fun setLoginHeaders(authType: Int, token: String) {
            // authType is sent as its decimal text, so 2 becomes the header value "2".
            NetClient.addHeader(AUTH_TYPE, authType.toString())
            NetClient.addHeader(ACCESS_TOKEN, token)
            // With versionName 1.2.0 and user id 42, the header reads
            // JDX-KA-Android/1.2.0/userId(42).
            NetClient.addHeader(
                USER_AGENT,
                "JDX-KA-Android/${AppInfo.versionName}/userId(${UserSession.getUserId()})"
            )
        }
    }

    /**
     * Fetches the user's base info, and the save block stores it exactly as a fresh login does,
     * including headers and events.
     */
    fun login(): LiveData<Result<LoginRespModel>> = networkAndSaveLiveData({
        UserBaseInfoLambda()()
    }) {
        saveLoginInfo(it)
    }

    /**
     * Calls pingAuthentication and keeps nothing from it locally, so the Result's value type is
     * Unit.
     */
    fun refreshUser(): LiveData<Result<Unit>> = networkOnlyLiveData {
        pingAuthentication()
    }

    /**
     * Removes the DAO rows through saveToDatabase only; UserSession, the token and the headers are
     * left as they are.
     */
    fun delete() {
        saveToDatabase {
            userDao.deleteAll()
        }
    }

    /**
     * Emits the value of userDao.getMerchantName; the login token itself is kept in
     * UserTokenStore.
     */
    fun getTokenSingle(): Single<String> = userDao.getMerchantName()

    fun getUserSingle(): Single<User> = userDao.getUser()

    fun getUserLiveData(): LiveData<User> = userDao.observeUser()

    /**
     * The Int observed here comes from userDao.observeMerchantId.
     */
    fun getAuthTypeLive(): LiveData<Int> = userDao.observeMerchantId()

    fun insertUser(user: User) {
        saveToDatabase {
            userDao.insert(user)
        }
    }

    fun updateUser(user: User) {
        saveToDatabase {
            userDao.update(user)
        }
    }

    fun deleteUser(user: User) {
        saveToDatabase {
            userDao.delete(user)
        }
    }

    /**
     * Opened from the application context when the repository is built, so it is not tied to any
     * Activity.
     */
    private val dataStore = BaseApplication.context.applicationContext.createDataStore(
        name = ACCOUNT_DATA_STORE
    )

    // Clears everything kept in the account data store.
    suspend fun readPreferences() = dataStore.edit { it.clear() }

    private val authTypeKey = preferencesKey<Int>(ACCOUNT_AUTH_TYPE)

    /**
     * Order matters: the session is filled first because setLoginHeaders and the log line read the
     * user id and name back from UserSession.
     */
    fun saveLoginInfo(it: LoginRespModel) {
        UserSession.saveUserInfo(it.let { item ->
            UserInfo(
                item.optMerChantId, item.userId, item.userName, item.phone,
                item.casting, item.avatar, item.userAuthType, item.availableAmount.toDouble()
            )
        })
        // Logs the values read back from UserSession after saving, not the raw response.
        LogUtil.log(
            msg = "INIT : User Login Now \n UserId : ${UserSession.getUserId()} \nUserName : ${UserSession.getUserName()} \nUserPhone : ${UserSession.getUserPhone()}"
        )
        // Moving the header step above saveUserInfo would put a previous user's id, or none, into
        // User-Agent.
        UserTokenStore.setToken(it.token)
        setLoginHeaders(it.userAuthType, it.token)
        // Sent only after the native session, token and headers are in place.
        RnUtils.emitEvent(ReactNativeEmitterEvent(REACT_EMITTER_LOGIN))
        // Queues work on WebProcessInitService with the application context and the
        // ACTION_INIT_WEBVIEW_USER_INFO action.
        WebProcessInitService.enqueueWork(
            BaseApplication.context,
            Intent(ACTION_INIT_WEBVIEW_USER_INFO)
        )
    }

    fun isGeneralProfitConfig(): LiveData<Result<Boolean>> = networkOnlyLiveData {
        fetchIsGeneralProfitConfig()
    }

    /**
     * Makes the same network call as getTryBoxQualification; both return the result of
     * ProbationStatusLambda.
     */
    fun hasAuthorization(): LiveData<Result<Boolean>> = networkOnlyLiveData {
        ProbationStatusLambda()()
    }

    fun getRecycleProfitConfig(): LiveData<Result<RecycleProfitConfigVO>> = networkOnlyLiveData {
        fetchInUseProfitConfig()
    }

    fun getHomePageChannel(): LiveData<Result<HomePageChannelVo>> = networkOnlyLiveData {
        fetchShopBossHomePage()
    }

    fun getServiceStatus(serviceCode: Int): LiveData<Result<ServiceStatusInfo>> = networkOnlyLiveData {
        GetServiceStatusSuspend(serviceCode)
    }

    /**
     * The parameter map is passed on as is; the response is saved through saveLoginInfo, as in
     * login and chooseCasting.
     */
    fun userLogin(params: Map<String, Any>): LiveData<Result<LoginRespModel>> = networkAndSaveLiveData({
        userLoginCoroutine(params)
    }) {
        saveLoginInfo(it)
    }

    /**
     * Calls the logout endpoint; the second block then wipes local state in the order below and
     * shows the logout toast.
     */
    fun userLogout(): LiveData<Result<Boolean>> = networkAndSaveLiveData({
        UserLogoutCoroutine()()
    }) {
        // Session and token go first, then the database rows, then the data store. readPreferences
        // suspends, so this block must run in a coroutine.
        UserSession.clearAll()
        UserTokenStore.clearToken()
        userDao.deleteAll()
        readPreferences()
        RnUtils.emitEvent(ReactNativeEmitterEvent(REACT_EMITTER_LOGOUT))
        showToastRes(R.string.logout_succeed)
    }

    /**
     * Unlike userLogout, clearing goes through deleteUserInfo, whose launch returns at once, so
     * the logoff toast can appear before the clearing has finished.
     */
    fun userLogoff(): LiveData<Result<Boolean>> = networkAndSaveLiveData({
        userLogoffCoroutine()
    }) {
        deleteUserInfo()
        showToastRes(R.string.logoff_succeed)
    }

    /**
     * Does the same clearing as userLogout's save block, but in GlobalScope because
     * readPreferences suspends; callers cannot tell when it ends.
     */
    fun deleteUserInfo() {
        GlobalScope.launch {
            UserSession.clearAll()
            UserTokenStore.clearToken()
            userDao.deleteAll()
            readPreferences()
            RnUtils.emitEvent(ReactNativeEmitterEvent(REACT_EMITTER_LOGOUT))
        }
    }

    fun getHomePageData(): LiveData<Result<HomePageDataResult>> = networkOnlyLiveData {
        HomePageChannelListCoroutine()
    }

    fun getAccountDetail(): LiveData<Result<AccountDetailResp>> = networkAndSaveLiveData({
        accountDetailCoroutine()
    }) {
        accountDetailResultCoroutine(it)
    }

    /**
     * The new LoginRespModel replaces the session, token and headers through saveLoginInfo.
     */
    fun chooseCasting(req: ChooseCastingReq): LiveData<Result<LoginRespModel>> = networkAndSaveLiveData({
        ChooseCastingCoroutine(req)
    }) {
        saveLoginInfo(it)
    }

    /**
     * avatar, channelId, deviceId and shopNo may be null; all seven values are passed to
     * AddOrUpdateShopSuspend in this order.
     */
    fun createShop(
        avatar: MultipartBody.Part?, channelId: Int?, deviceId: String?,
        shopNo: String?, phone: String, shopName: String, status: Int
    ): LiveData<Result<Any>> = networkOnlyLiveData {
        AddOrUpdateShopSuspend(
            avatar, channelId, deviceId, shopNo, phone, shopName,
            status
        )
    }

    fun hasBindedBox(): LiveData<Result<Boolean>> = networkOnlyLiveData {
        AddVirtualBoxSuspend()
    }

    fun getBindedBoxes(): LiveData<Result<List<BindedBoxResp>>> = networkOnlyLiveData {
        boxListCoroutine()
    }

    fun getTryBoxQualification(): LiveData<Result<Boolean>> = networkOnlyLiveData {
        ProbationStatusLambda()()
    }

    fun reportBoxVersion(boxVersion: String, deviceId: String): LiveData<Result<Unit>> = networkOnlyLiveData {
        userBindBoxCoroutine(boxVersion, deviceId)
    }

    /**
     * Sends merchantId and shopNo to deleteStoreCoroutine and returns the Boolean it yields.
     */
    fun checkShopBinding(merchantId: Int, shopNo: String): LiveData<Result<Boolean>> = networkOnlyLiveData {
        deleteStoreCoroutine(merchantId, shopNo)
    }

    fun cancelBind(): LiveData<Result<Any>> = networkOnlyLiveData {
        AtIndexCoroutine()
    }

    fun bindChannel(id: Int?, name: String): LiveData<Result<Boolean>> = networkOnlyLiveData {
        AddOrUpdateChannelSuspend(id, name)
    }

    /**
     * All shopNos go in one call, together with the channel id and name.
     */
    fun bindShops(channelId: Int?, channelName: String?, shopNos: List<String>): LiveData<Result<Boolean>> =
        networkOnlyLiveData {
            AllotChannelCoroutine(channelId, channelName, shopNos)
        }

    fun getHomeChannel(): LiveData<Result<HomePageChannelVo>> = networkOnlyLiveData {
        ChannelStatCoroutine()
    }

    fun getKaChannelList(): LiveData<Result<List<KaChannelInfoList>>> = networkOnlyLiveData {
        GetChannelListCoroutine()()
    }

    fun getKaChannelStoreList(channelId: Int): LiveData<Result<KaChannelStoreListResp>> = networkOnlyLiveData {
        ChannelStoreListCoroutine(channelId)()
    }

    /**
     * Both filters may be null and are passed on unchanged.
     */
    fun getKaChannelRecyclerStores(channelId: Int?, status: Int?): LiveData<Result<KaChannelRecyclerStoreResp>> =
        networkOnlyLiveData {
            ChannelRecyclerStoreListCoroutine(channelId, status)()
        }

    fun getKaStore(shopNo: String): LiveData<Result<KaStoreResp>> = networkOnlyLiveData {
        ChannelRecyclerStoreInfoCoroutine(shopNo)()
    }

    fun getKaLeaderHomePage(): LiveData<Result<KaLeaderHomePageResp>> = networkOnlyLiveData {
        LeaderHomePageCoroutine()()
    }

    fun getKaMiniProgram(): LiveData<Result<KaMiniProgramResp>> = networkOnlyLiveData {
        ShopEmployeeQrCodeInfoSuspend()
    }

    fun getShopEmployeeList(): LiveData<Result<ArrayList<KaStoreEmployeeListResp>>> = networkOnlyLiveData {
        StoreEmployeeListCoroutine()
    }

    /**
     * avatar is optional; the other fields are passed unchanged to UpdateShopEmployee.
     */
    fun updateShopEmployee(
        avatar: MultipartBody.Part?, shopEmployeeName: String, shopEmployeeNo: String, status: Int
    ): LiveData<Result<Any>> = networkOnlyLiveData {
        UpdateShopEmployee(avatar, shopEmployeeName, shopEmployeeNo, status)
    }

    fun getShopEmployee(shopEmployeeNo: String): LiveData<Result<KaStoreEmployeeListResp>> = networkOnlyLiveData {
        GetShopEmployeeDetailSuspend(shopEmployeeNo)
    }

    fun deleteShopEmployee(shopEmployeeNo: String): LiveData<Result<Any>> = networkOnlyLiveData {
        DeleteShopEmployee(shopEmployeeNo)
    }

    /**
     * The Boolean comes from the result of FundStatusCoroutine.
     */
    fun checkKaPermission(): LiveData<Result<Boolean>> = networkOnlyLiveData {
        FundStatusCoroutine()()
    }

}
