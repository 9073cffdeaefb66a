package app.debug.settings

import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.CatalystInstance

/**
 * The bridge instance of the host's current React context, or null while no context exists.
 */
object BundleLoader {
    @JvmStatic
    fun getCatalystInstance(host: ReactNativeHost): CatalystInstance? =
        host.reactInstanceManager.currentReactContext?.catalystInstance
}
