/*
 * Registers three native modules with React Native and no view managers. The first module built in
 * createNativeModules is kept so other code can reach it later through getNativeModule.
 */
package app.rn.preload

import android.view.View
import com.qualador.jdx.jdx_common.rn.JdxNativeModule
import com.qualador.jdx.jdx_common.rn.JdxNativeProtocol
import com.sensorsdata.analytics.RNSensorsAnalyticsModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import java.util.Arrays
import java.util.Collections

/**
 * 自定义的RN 插件包
 */
class JdxReactPackage : ReactPackage {
    private lateinit var mNativeModule: JdxNativeModule

    /**
     * Each call replaces the stored module with a new one bound to the given context, so
     * getNativeModule returns the module from the latest call.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        mNativeModule = JdxNativeModule(reactContext)
        return Arrays.asList<NativeModule>(
            mNativeModule,
            JdxNativeProtocol(reactContext),
            RNSensorsAnalyticsModule(reactContext)
        )
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        return Collections.emptyList()
    }

    /**
     * Must not be called before createNativeModules has run, because the field is lateinit and
     * would throw.
     */
    fun getNativeModule() = mNativeModule
}
