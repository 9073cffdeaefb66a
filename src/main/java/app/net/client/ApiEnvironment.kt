/*
 * Picks the API base URL from a stored index into a fixed list and hands it to NetClient on
 * request. init must run before apiMode or setApiMode, because prefs is lateinit. setApiMode only
 * stores the index, so syncDebugApi must be called afterwards for NetClient to switch URLs.
 */
package app.net.client

import android.content.Context
import android.content.SharedPreferences
import android.util.Pair

import app.net.client2.NetClient

object ApiEnvironment {
    //线上环境的接口地址
    private const val PROD_API = "https://api.vendor.example/"

    //VPC 接口地址
    private const val VPC_API = "http://vpc-api.vendor.example/"

    //可切换的接口地址，按索引选择
    private val DEBUG_APIS = arrayOf(
        PROD_API, "http://192.168.3.247:9811/",
        "http://uat-gateway.vendor.example/", "http://test1-gw-api.vendor.example/",
        "http://dev-gw-api.vendor.example/", VPC_API
    )

    private var debugInitialized = false
    private var isDebug = false
    private lateinit var prefs: SharedPreferences

    /** 支持修改当前环境地址，测试时调试使用  */
    private fun getDebugJavaApi(): Pair<Int, String> {
        val index = apiMode
        val url =
            if (index in 0..DEBUG_APIS.lastIndex) {
                DEBUG_APIS[index]
            } else PROD_API
        return Pair(index, url)
    }

    fun syncDebugApi() {
        NetClient.changeBaseUrl(currentApi)
    }

    /**
     * 获取当前加载接口源
     */
    val currentApi: String
        get() = getDebugJavaApi().second

    /**
     * 获取当前加载接口源索引
     */
    val apiMode: Int
        get() = prefs.getInt("OPT_API_MODE", if (isDebug) 2 else 0)

    fun init(context: Context, isDebug: Boolean) {
        // Only the first call takes effect, so later calls keep the first debug flag and prefs.
        if (debugInitialized) {
            return
        }
        debugInitialized = true
        this.isDebug = isDebug
        this.prefs = context.getSharedPreferences("OpenPlatform", Context.MODE_PRIVATE)
    }

    fun setApiMode(position: Int) {
        prefs.edit().putInt("OPT_API_MODE", position).apply()
    }
}
