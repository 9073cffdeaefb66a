/*
 * Keeps the signed-in user's profile in a multi-process MMKV store that is opened lazily on first
 * access, one key per field. saveUserInfo writes every field, the getters read single keys with
 * fallbacks, and getUserInfo rebuilds the whole object. isLoggedIn combines the stored profile
 * with the token state held by UserTokenStore.
 */
package app.data.user

import com.qualador.jdx.jdx_common.resp.UserInfo
import com.tencent.mmkv.MMKV

/**
 * 用户会话统一入口：
 *  - 负责持久化用户信息
 *  - 基于用户信息与令牌判定登录态
 */
object UserSession {

    private const val CACHE_ID = "user_info_cache"
    private const val USER_ID_KEY = "user_id"
    private const val USER_NAME_KEY = "user_name"
    private const val USER_PHONE_KEY = "user_phone"
    private const val USER_AVATAR_KEY = "user_avatar"
    private const val USER_CAST_KEY = "user_cast"
    private const val USER_AUTH_TYPE_KEY = "user_auth_type"
    private const val USER_FUND_KEY = "user_fund"
    private const val MERCHANT_ID_KEY = "merchant_id"
    /**
     * Opened on the first getMmkv call, so that call must come after MMKV has been initialized.
     */
    private val mmkvLazy = lazy(MmkvFactory)

    fun hasAuthType(authType: UserAuthType): Boolean {
        // This is a bitmask test, because `and` binds tighter than `==`. A stored value of 5 with
        // type 4 gives 4 == 4, so it is true. With type 2 it gives 0, so it is false.
        return getAuthType() and authType.type == authType.type
    }

    /**
     * Wipes every key in this store, not just the user fields.
     */
    fun clearAll(): Unit? = getMmkv()?.clearAll()

    /**
     * 当前登录账户绑定的商户ID
     * */
    fun getMerchantId(): Int {
        return getMmkv()?.decodeInt(MERCHANT_ID_KEY) ?: 0
    }

    /**
     * 获取用户账户的 业务场景认证类型
     * 详情查看[UserAuthType]
     * */
    fun getAuthType(): Int {
        // The fallback applies only when there is no store. A key that was never saved decodes to
        // MMKV's default instead.
        return getMmkv()?.decodeInt(USER_AUTH_TYPE_KEY) ?: UserAuthType.USER_AUTH_TYPE_CHECK.type
    }

    fun getAvatar(): String {
        return getMmkv()?.decodeString(USER_AVATAR_KEY) ?: ""
    }

    /**
     * 获取用户身份标识
     * 详情查看[UserType]
     * */
    fun getCast(): Int {
        return getMmkv()?.decodeInt(USER_CAST_KEY) ?: UserType.USER_TYPE_UNKNOWN.type
    }

    /**
     * 获取用户账户可用资金
     * */
    fun getFund(): Double {
        return getMmkv()?.decodeDouble(USER_FUND_KEY, 0.0) ?: 0.0
    }

    fun getUserId(): Int {
        return getMmkv()?.decodeInt(USER_ID_KEY) ?: 0
    }

    fun getUserInfo(): UserInfo? {
        val kv = getMmkv()
        return if (kv != null) {
            // Built whenever the store exists, so fields never saved come back as 0 or empty
            // strings.
            UserInfo(
                optMerChantId = kv.decodeInt(MERCHANT_ID_KEY),
                userId = kv.decodeInt(USER_ID_KEY),
                userName = kv.decodeString(USER_NAME_KEY) ?: "",
                phone = kv.decodeString(USER_PHONE_KEY) ?: "",
                casting = kv.decodeInt(USER_CAST_KEY),
                avatar = kv.decodeString(USER_AVATAR_KEY) ?: "",
                userAuthType = kv.decodeInt(USER_AUTH_TYPE_KEY),
                availableAmount = kv.decodeDouble(USER_FUND_KEY)
            )
        } else {
            null
        }
    }

    fun getUserName(): String {
        return getMmkv()?.decodeString(USER_NAME_KEY) ?: ""
    }

    fun getUserPhone(): String {
        return getMmkv()?.decodeString(USER_PHONE_KEY) ?: ""
    }

    /**
     * Overwrites all eight keys. Nothing is written when the store is unavailable.
     */
    fun saveUserInfo(user: UserInfo) {
        getMmkv()?.run {
            encode(MERCHANT_ID_KEY, user.optMerChantId)
            encode(USER_ID_KEY, user.userId)
            encode(USER_NAME_KEY, user.userName)
            encode(USER_PHONE_KEY, user.phone)
            encode(USER_AVATAR_KEY, user.avatar)
            encode(USER_CAST_KEY, user.casting)
            encode(USER_AUTH_TYPE_KEY, user.userAuthType)
            encode(USER_FUND_KEY, user.availableAmount)
        }
    }

    fun isEmpty(): Boolean = getUserInfo() == null

    fun isLoggedIn(): Boolean {
        // Both a non-blank token and a stored profile are required.
        return !UserTokenStore.isTokenBlank() && !isEmpty()
    }

    fun updateAvatar(newAvatar: String?): Boolean? {
        // Returns null when there is no store, and otherwise the result of MMKV's encode.
        return getMmkv()?.encode(USER_AVATAR_KEY, newAvatar)
    }

    fun updateFund(fund: Double) {
        getMmkv()?.run {
            encode(USER_FUND_KEY, fund)
        }
    }

    private fun getMmkv(): MMKV? = mmkvLazy.value

    /**
     * Declared as a function object so it can be passed straight to lazy.
     */
    private object MmkvFactory : () -> MMKV? {
        override fun invoke(): MMKV = MMKV.mmkvWithID(CACHE_ID, MMKV.MULTI_PROCESS_MODE)
    }

}
