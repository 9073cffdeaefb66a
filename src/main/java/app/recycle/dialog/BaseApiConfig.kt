/*
 * Keeps the chosen backend environment and an x-version string in a multi-process MMKV store, and
 * derives each environment-specific URL from the stored type. setBaseApiType saves the type and
 * then points NetClient at the matching BASE_URLS entry. The getters re-read the store on every
 * call, and with nothing stored the type is BASE_API_PRODUCT.
 */
package app.recycle.dialog

import android.util.Log
import app.net.client2.NetClient
import com.tencent.mmkv.MMKV

class BaseApiConfig {

    companion object {

        private const val KEY_BASE_API = "jdx_base_api"
        private const val KEY_X_VERSION = "env_x_version"

        private const val HD_HOST = "hd.company.example/"
        private const val TEST_URL = "http://192.168.3.247:9811/"
        private const val TEST2_URL = "http://10.180.48.43:8080/"
        private const val DEV_URL = "http://10.181.36.105/"
        private const val PRODUCT_URL = "https://www.app.example/"
        private const val UAT_URL = "http://uat-wirelessgate.company.example/"
        private const val FAT_URL = "http://fat-wirelessgate.company.example/"
        private const val DEV_WIRELESS_URL = "http://dev-wirelessgate.company.example/"
        private const val WIRELESS_URL = "https://wirelessgate.company.example/"
        private const val VPC_URL = "http://vpc-sjapi.company.example/"

        // Indexed by BaseApiType.type
        private val BASE_URLS = arrayOf(
            TEST_URL,
            TEST2_URL,
            UAT_URL,
            FAT_URL,
            DEV_WIRELESS_URL,
            WIRELESS_URL,
            VPC_URL
        )

        /**
         * If the store is null, saves are dropped and every getter falls back to its default.
         */
        private val mmkv: MMKV? by lazy {
            MMKV.mmkvWithID("base_api", MMKV.MULTI_PROCESS_MODE)
        }

        @JvmStatic
        private fun saveBaseApiType(type: Int) {
            mmkv?.encode(KEY_BASE_API, type)
        }

        @JvmStatic
        fun setBaseApiType(baseApiType: BaseApiType) {
            // Saved before NetClient is switched, so later getter calls and the client agree.
            saveBaseApiType(baseApiType.type)
            Log.d("base_api", "base api = ${BASE_URLS[baseApiType.type]}")
            NetClient.instance.changeBaseUrl(BASE_URLS[baseApiType.type])
        }

        @JvmStatic
        fun getBaseUrl(): String {
            // The stored type is used directly as an index: the default 5 gives the wireless gate,
            // 4 (DEV) gives the dev wireless gate, and a value outside 0..6 would throw.
            return BASE_URLS[getBaseApiType()]
        }

        @JvmStatic
        fun getEnvName(): String {
            val type = getBaseApiType()
            return when (type) {
                BaseApiType.BASE_API_TEST.type -> "TEST"
                BaseApiType.BASE_API_TEST2.type -> "TEST2"
                BaseApiType.BASE_API_DEV.type -> "DEV"
                BaseApiType.BASE_API_FAT.type -> "FAT"
                BaseApiType.BASE_API_UAT.type -> "UAT"
                BaseApiType.BASE_API_PRE_PRODUCT.type -> "PRE-PRODUCT"
                // Only production shows the x-version, e.g. PRODUCT-v10921 when none was set.
                BaseApiType.BASE_API_PRODUCT.type -> "PRODUCT-${getXVersion()}"
                else -> "UNKNOWN"
            }
        }

        @JvmStatic
        fun getBaseApiType():Int{
            return mmkv?.decodeInt(KEY_BASE_API,BaseApiType.BASE_API_PRODUCT.type)?:BaseApiType.BASE_API_PRODUCT.type
        }

        @JvmStatic
        fun getHdUrl(): String {
            return when (getBaseApiType()) {
                // Only FAT and UAT get their own plain-http hosts; every other type, including the
                // test ones, uses the https host.
                BaseApiType.BASE_API_FAT.type -> "http://test1-$HD_HOST"
                BaseApiType.BASE_API_UAT.type -> "http://uat.$HD_HOST"
                else -> "https://$HD_HOST"
            }
        }

        @JvmStatic
        fun getXVersion(): String {
            return mmkv?.decodeString(KEY_X_VERSION, "v10921") ?: "v10921"
        }

        @JvmStatic
        fun getWebUrl(): String {
            return when (getBaseApiType()) {
                BaseApiType.BASE_API_FAT.type,
                BaseApiType.BASE_API_UAT.type -> DEV_URL
                else -> PRODUCT_URL
            }
        }

        @JvmStatic
        fun setXVersion(xVersion: String) {
            Log.d("base_api", "x-version = $xVersion")
            mmkv?.encode(KEY_X_VERSION, xVersion)

            // A blank value is still saved, so getXVersion then returns it instead of the default,
            // while the header is removed rather than sent empty.
            if (xVersion.isBlank()) {
                NetClient.instance.removeHeader("x-version")
            } else {
                NetClient.instance.addHeader("x-version", xVersion)
            }
        }
    }
}
