/*
 * Keeps pre-rendered React root views, keyed by module name, so a screen can show one without
 * starting it from scratch. Each view is built on a MutableContextWrapper around the application
 * context. attachRootView swaps an activity in as that wrapper's base context. releaseRootView
 * unmounts and detaches the view and puts the application context back. A view is only returned
 * after preloadRootView has cached it under the same name.
 */
package app.rn.preload

import android.app.Activity
import android.content.Context
import android.content.MutableContextWrapper
import android.util.Log
import android.view.ViewGroup
import com.facebook.react.ReactApplication
import com.facebook.react.ReactRootView
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView
import java.util.WeakHashMap

/**
 * RN预加载相关工具
 */
object RnPreloader {
    /**
     * 缓存预渲染的RootView
     */
    private val rootViews = WeakHashMap<String, ReactRootView>()

    fun cacheRootView(component: String, rootView: ReactRootView) {
        rootViews.remove(component)
        rootViews.put(component, rootView)
    }

    fun releaseRootView(component: String) {
        try {
            val rootView = rootViews[component]
            rootView?.unmountReactApplication()
            rootView?.reactInstanceManager?.detachRootView(rootView)
            val parent = rootView?.parent
            if (parent is ViewGroup) {
                parent.removeView(rootView)
            }
            val context = rootView?.context
            if (context is MutableContextWrapper) {
                // Points the wrapper back at the application context so the released view no
                // longer refers to the activity it was shown in.
                context.baseContext = context.applicationContext
            }
        } catch (e: Exception) {
            Log.e("JdxRnPreLoader", e.toString())
        }
    }


    /**
     * 获取缓存预渲染的RootView
     */
    fun attachRootView(activity: Activity, moduleName: String): ReactRootView? {
        val rootView = rootViews[moduleName]
        val context = rootView?.context
        if (context is MutableContextWrapper) {
            context.baseContext = activity
        }
        return rootView
    }

    fun preloadRootView(context: Context, moduleName: String) {
        // A module that is already cached is left as is, so repeated preloads start it only once.
        if (rootViews[moduleName] != null) return
        val rootView =
            RNGestureHandlerEnabledRootView(MutableContextWrapper(context.applicationContext))
        val host = (context.applicationContext as ReactApplication).reactNativeHost
        rootView.startReactApplication(host.reactInstanceManager, moduleName, null)
        rootViews.put(moduleName, rootView)
        rootView.initialize()
        rootView.unmountReactApplication()
    }
}
