package app.react.bootstrap

import android.app.Application
import android.os.Bundle
import com.facebook.react.ReactApplication
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView

object RnLauncher {
    /**
     * 启动 RN 应用
     * @param reactApplication 基础 Application
     * @param componentName RN 组件名称
     */
    fun launch(reactApplication: Application, componentName: String) {
        // 创建支持手势处理的 RN 根视图
        val rootView = RNGestureHandlerEnabledRootView(reactApplication)

        // The bundle carries one key, "initialProperties", whose value is a JSON string rather
        // than nested bundle entries.
        val initialProperties = Bundle().apply {
            putString("initialProperties", "{\"page\":\"main\"}")
        }
        // 获取 ReactNativeHost 实例
        val reactNativeHost = (reactApplication as ReactApplication).reactNativeHost
        // 启动 RN 应用
        rootView.startReactApplication(
            reactNativeHost.reactInstanceManager,
            componentName,
            initialProperties
        )
    }
}
