/*
 * Connects the device to a named WPA2 Wi-Fi network and later drops that connection, choosing the
 * Android API by SDK level. On Q and above, connect builds a NetworkRequest with a
 * WifiNetworkSpecifier and registers a ConnectCallback, which reports the result asynchronously.
 * That callback is also stored in requestedCallbacks so that disconnect can unregister it. Below
 * Q, the WifiManager saved-network API is used: a saved entry with the same quoted SSID is reused,
 * or else a new configuration from buildConfiguration is added, and enableAndConnect reports the
 * outcome synchronously.
 */
package app.common.text

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build

/**
 * Wi-Fi连接工具类
 */
object WifiConnector {
    /**
     * Holds every ConnectCallback registered by connect on Q and above, in registration order. The
     * list only grows until disconnect unregisters its entries and clears it.
     */
    private val requestedCallbacks = mutableListOf<ConnectivityManager.NetworkCallback>()

    /**
     * 连接指定Wi-Fi
     *
     * @param wifiName WiFi名称
     * @param wifiPwd  WiFi密码
     */
    fun connect(
        activity: Activity,
        wifiName: String,
        wifiPwd: String,
        callback: WifiConnectCallback
    ) {
        //开启wifi所需要的位置权限
        if (!PermissionHelper.ensurePermissions(
                activity,
                "",
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            // Without the location permission the method ends here without calling callback, so
            // the caller gets neither success nor error.
            return
        }
        // Removing the internet capability from the request lets a Wi-Fi network that has no
        // internet access still match it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //配置wifi
            val specifier = WifiNetworkSpecifier.Builder()
                .setSsid(wifiName)
                .setWpa2Passphrase(wifiPwd)
                .build()
            //发起wifi连接请求,设置网络请求类型
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) //不要求该网络能访问互联网
                .setNetworkSpecifier(specifier)
                .build()
            val connectivityManager =
                activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            //请求连接网络
            val connectCallback = ConnectCallback(callback)
            // The callback is recorded before requestNetwork so that disconnect can unregister it
            // even if no matching network is ever found.
            requestedCallbacks.add(connectCallback)
            connectivityManager.requestNetwork(request, connectCallback)
        } else {
            connectBelowQ(activity, wifiName, wifiPwd, callback)
        }
    }

    /**
     * 断开Wi-Fi
     *
     * @param wifiName           wifi名称
     * @param wifiPwd            wifi密码
     * @param activity           上下文
     * @param networkCallback    网络状态回调
     */
    fun disconnect(
        wifiName: String,
        wifiPwd: String,
        activity: Activity,
        networkCallback: ConnectivityManager.NetworkCallback
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //断开连接
            val connectivityManager =
                activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // The passed callback is left out of this loop and is unregistered once by the call
            // below, so it is not unregistered twice when it is also in the list.
            requestedCallbacks.filter { it !== networkCallback }
                .forEach { connectivityManager.unregisterNetworkCallback(it) }
            requestedCallbacks.clear()
            connectivityManager.unregisterNetworkCallback(
                networkCallback
            )
        } else {
            // Below Q no callbacks are involved: a configuration built from the same name and
            // password is added to the saved networks, and then WifiManager drops the current
            // connection.
            val config = buildConfiguration(wifiName, wifiPwd)
            val wifiManager =
                activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiManager.addNetwork(config)
            wifiManager.disconnect()
        }


    }

    /**
     * Android Q之前的网络连接
     *
     * @param wifiName WiFi名称
     * @param wifiPwd  WiFi密码
     */
    private fun connectBelowQ(
        activity: Activity,
        wifiName: String,
        wifiPwd: String,
        callback: WifiConnectCallback
    ) {
        // Checks the location and Wi-Fi-state permissions again; if either is missing, nothing
        // happens and callback is never called.
        if (PermissionHelper.ensurePermissions(
                activity,
                "",
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE
            )
        ) {
            val wifiManager =
                activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val configuredNetworks = wifiManager.configuredNetworks
            // Saved SSIDs are stored wrapped in double quotes, so the name Box01 matches an entry
            // whose SSID is "Box01" with quotes. The first match is reused, and because forEach is
            // inline the return leaves connectBelowQ, not just the loop.
            configuredNetworks.forEach {
                if ("\"$wifiName\"" == it.SSID) {
                    enableAndConnect(it.networkId, wifiManager, callback)
                    return
                }
            }
            val wifiId = wifiManager.addNetwork(buildConfiguration(wifiName, wifiPwd))
            // addNetwork returns -1 when the configuration is refused. That case is reported as
            // error code 1, with a message asking the user to remove the saved entry from the
            // system Wi-Fi list.
            if (wifiId != -1) {
                enableAndConnect(wifiId, wifiManager, callback)
            } else {
                callback.onError(1, "连接失败,需要您到手机wifi列表中取消对设备连接的保存")
            }
        }
    }

    /**
     * Every bit set is cleared first, so only the bits set below remain: a WPA-PSK configuration
     * that allows TKIP and CCMP ciphers with both the RSN and WPA protocols. Quoting the password
     * marks it as an ASCII passphrase rather than a hex key.
     */
    private fun buildConfiguration(wifiName: String, wifiPwd: String): WifiConfiguration {
        val config = WifiConfiguration()
        config.allowedAuthAlgorithms.clear()
        config.allowedGroupCiphers.clear()
        config.allowedKeyManagement.clear()
        config.allowedPairwiseCiphers.clear()
        config.allowedProtocols.clear()
        config.SSID = "\"$wifiName\"";
        config.preSharedKey = "\"$wifiPwd\""
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN)
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA)
        config.status = WifiConfiguration.Status.ENABLED
        return config
    }

    private fun enableAndConnect(
        netWorkId: Int,
        wifiManager: WifiManager,
        callback: WifiConnectCallback
    ) {
        if (!wifiManager.isWifiEnabled) {
            wifiManager.isWifiEnabled = true
        }
        // Passing true asks the system to connect to this network and disable the others. A true
        // result only means the request was accepted, so onSuccess can fire before the connection
        // is actually established.
        val enableNetwork = wifiManager.enableNetwork(netWorkId, true)
        if (enableNetwork) {
            callback.onSuccess()
        } else {
            callback.onError(0, "连接失败")
        }
    }

    /**
     * Maps NetworkCallback events onto WifiConnectCallback; loss and unavailability both report
     * error code 0.
     */
    class ConnectCallback(private val callback: WifiConnectCallback) :
        ConnectivityManager.NetworkCallback() {
        /**
         * Each onAvailable call reports success, so a callback that stays registered can report
         * success more than once.
         */
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            callback.onSuccess()
        }

        /**
         * Reported as failure code 0 even though the network may stay usable for up to maxMsToLive
         * milliseconds.
         */
        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
            callback.onError(0, "连接失败")
        }

        /**
         * Called when no network matches the request. It uses the same code 0 and message as
         * onLosing, so the caller cannot tell the two apart.
         */
        override fun onUnavailable() {
            super.onUnavailable()
            callback.onError(0, "连接失败")
        }
    }

}
