/*
 * Keeps the user token, the refresh token and the refresh token's last time in one multi-process
 * MMKV instance, which is created on first use and shared by all static accessors. Getters return
 * defaults when a key is unset.
 */
package app.data.user

import com.tencent.mmkv.MMKV

class UserTokenStore {
    companion object {

        /**
         * Multi-process mode lets other processes of the app read and write the same tokens.
         */
        private val mmkvLazy = lazy { MMKV.mmkvWithID("jdx_token", MMKV.MULTI_PROCESS_MODE) }
        private fun getMmkv() = mmkvLazy.value
        private const val tokenKey = "jdx_token"
        private const val userTokenKey = "jdx_user_token"
        private const val refreshTokenKey = "jdx_user_refresh_token"
        private const val refreshTokenLastTimeKey = "jdx_user_refresh_token_last_time"

        /**
         * Removes every key in this MMKV instance, so the refresh token and its time are cleared
         * along with the token.
         */
        @JvmStatic
        fun clearToken(): Unit? {
            return getMmkv()?.clearAll()
        }
        @JvmStatic
        fun getToken(): String {
            return getMmkv()?.decodeString(userTokenKey, "")?: ""
        }
        @JvmStatic
        fun getRefreshTokenLastTime(): Long {
            return getMmkv()?.decodeLong(refreshTokenLastTimeKey, 0)?: 0
        }
        @JvmStatic
        fun getRefreshToken(): String {
            return getMmkv()?.decodeString(refreshTokenKey, "")?: ""
        }
        /**
         * Whitespace-only tokens also count as blank.
         */
        @JvmStatic
        fun isTokenBlank(): Boolean = getToken().isBlank()
        @JvmStatic
        fun setRefreshToken(refreshToken: String) {
            getMmkv()?.encode(refreshTokenKey, refreshToken)
        }
        @JvmStatic
        fun setRefreshTokenLastTime(time: Long) {
            getMmkv()?.encode(refreshTokenLastTimeKey, time)
        }
        @JvmStatic
        fun setToken(token: String) {
            getMmkv()?.encode(userTokenKey, token)
        }
    }
}
