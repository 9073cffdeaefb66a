/*
 * Registers AssetsLoaderModule as the only native module for React Native and adds no view
 * managers. A new module instance is built with the given context on every createNativeModules
 * call.
 */
package app.assets.download

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.reactnativeassetsloader.AssetsLoaderModule
import java.util.Arrays

class AssetsPackage: ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val modules = Arrays.asList<NativeModule>(AssetsLoaderModule(reactContext))
        return modules
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}
