/*
 * Gathers network and Wi-Fi facts: the current SSID and band, link speeds, validated internet
 * access, and a download rate computed from received-byte readings. Wi-Fi queries use a lazily
 * created WifiManager from the application context, so they need no caller context.
 * getDownloadSpeedKbps keeps its previous reading in two shared fields, so each call measures the
 * interval since the call before. observeInternetAvailable combines the capability check with an
 * HTTP probe run on the IO dispatcher and reports through LiveData.
 */
package app.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.TrafficStats
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.qualador.jdx.frame_core.base.BaseApplication
import com.qualador.jdx.jdx_httpcore.Result
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object NetUtils {
    private val wifiManagerLazy = lazy {
        BaseApplication
            .mApplication
            .applicationContext
            .getSystemService(Context.WIFI_SERVICE) as? WifiManager }
    /**
     * Holds the previous value returned by getUidReceivedKb and the time it was taken. Both start
     * at 0 and are overwritten by every getDownloadSpeedKbps call.
     */
    private var lastRxBytes: Long = 0
    private var lastTimeMillis: Long = 0

    /**
     * Only a 200 response gives success(true). Any other status, a non-HTTP connection, or any
     * exception while connecting gives failure with code -1.
     */
    private fun isUrlReachable(url: String): Result<Boolean> {
        return try {
            (URL(url).openConnection() as? HttpURLConnection)?.let {
                it.setRequestProperty("User-Agent", "ConnectionTest")
                it.setRequestProperty("Connection", "close")
                it.connectTimeout = 5 * 1000
                it.connect()
                val code = it.responseCode
                if (code == 200) {
                    Result.success(true)
                } else {
                    Result.failure(-1, "", null)
                }
            } ?: Result.failure(-1, "", null)
        } catch (e: Exception) {
            Result.failure(-1, "", null)
        }
    }

    /**
     * Yields 0 when per-uid statistics are UNSUPPORTED. Otherwise it returns total received bytes
     * divided by 1024 using integer division.
     */
    private fun getUidReceivedKb(uid: Int) = if (TrafficStats.getUidRxBytes(uid) ==
        TrafficStats.UNSUPPORTED.toLong()
    ) 0L else
        TrafficStats.getTotalRxBytes() / 1024

    private val wifiManager by wifiManagerLazy

    /**
     * Frequency in MHz of the connected Wi-Fi, or 0 when there is no WifiManager, Wi-Fi is off, or
     * there is no connection info.
     */
    private val wifiFrequency: Int
        get() {
            var frequency = 0
            var currentWifiInfo: WifiInfo? = null
            wifiManager?.let { wifiManager ->
                if (wifiManager.isWifiEnabled && wifiManager.connectionInfo.also {
                        currentWifiInfo = it
                    } != null) {
                    frequency = currentWifiInfo?.frequency ?: 0
                }
            }
            Log.d("NetUtils", "current wifi frequency = $frequency")
            return frequency
        }

    val wifiSsid: String?
        get() {
            var ssid: String? = null
            var currentWifiInfo: WifiInfo? = null
            wifiManager?.let { wifiManager ->
                if (wifiManager.isWifiEnabled && wifiManager.connectionInfo.also {
                        currentWifiInfo = it
                    } != null) {
                    // Removes every double-quote character, so a reported "Office" becomes Office.
                    ssid = currentWifiInfo?.ssid?.replace("\"", "")
                }
            }
            Log.d("NetUtils", "current wifi name = $ssid")
            return ssid
        }

    fun getLinkDownstreamBandwidth(context: Context): Int {
        var downstreamBandwidthKbps = 0
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkCapabilities: NetworkCapabilities?
        cm?.let {
            networkCapabilities = cm.getNetworkCapabilities(cm.activeNetwork)
            networkCapabilities?.let {
                downstreamBandwidthKbps = it.linkDownstreamBandwidthKbps
            }
        }
        return downstreamBandwidthKbps
    }

    fun getDownloadSpeedKbps(context: Context): Long {
        val mReceivedKb = getUidReceivedKb(context.applicationInfo.uid)
        val currentTimeMillis = System.currentTimeMillis()
        // Kilobytes gained since the last call, scaled from milliseconds to seconds: 300 KB more
        // after 1500 ms gives 300 * 1000 / 1500 = 200.
        val kbps = (mReceivedKb - lastRxBytes) * 1000 / (currentTimeMillis - lastTimeMillis)
        lastRxBytes = mReceivedKb
        lastTimeMillis = currentTimeMillis
        return kbps
    }

    @Suppress("unused")
    fun getWifiLinkSpeed(context: Context): Int {
        return (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.let {wifiManager->
            wifiManager.connectionInfo?.let {
                // Link speed as WifiInfo reports it, or 0 when there is no WifiManager or no
                // connection info.
                return@getWifiLinkSpeed it.linkSpeed
            }
        } ?: 0
    }

    fun is24GHzWifi(): Boolean {
        val wifiFrequency = wifiFrequency
        // Inclusive 2400–2500 MHz band. A frequency of 0 falls in neither band, so both band
        // checks return false.
        return 2400 <= wifiFrequency && 2500 >= wifiFrequency
    }

    fun is5GHzWifi(): Boolean {
        val wifiFrequency = wifiFrequency
        return 4900 <= wifiFrequency && 5900 >= wifiFrequency
    }

    @Suppress("unused")
    fun observeInternetAvailable(context: Context): LiveData<Result<Boolean>> {
        return MutableLiveData<Result<Boolean>>().apply {
            // Observers first see loading. The final result is posted later, from the IO coroutine
            // when the probe runs.
            postValue(Result.loading())
            val hasInternetCapability =
                hasInternetCapability(BaseApplication
                    .mApplication)
            if (hasInternetCapability) {
                // The probe blocks on network I/O, so it runs on Dispatchers.IO and delivers its
                // result with postValue from that thread.
                GlobalScope.launch(Dispatchers.IO) { this@apply.postValue( NetUtils.isUrlReachable("https://www.shop.example/")) }
            } else {
                postValue( Result.failure(-1, ""))
            }
        }
    }

    // true only when the active network has validated internet access
    fun  hasInternetCapability(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        cm?.let {
            val networkCapabilities = cm.getNetworkCapabilities(cm.activeNetwork)
            return networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
        }
        return false
    }

    /**
     * Wi-Fi counts as connected when it is enabled and connection info is non-null; a missing
     * manager returns false.
     */
    fun isWifiConnected(): Boolean {
        (BaseApplication.mApplication.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.let { manager ->
            return manager.isWifiEnabled && manager.connectionInfo != null
        } ?: return false
    }
}
