/*
 * Keeps per-component React Native bundle files on disk in step with those packaged in the app's
 * assets, and later loads one component's bundle into a running React instance.
 * startInitialization creates the ComponentsUtils helper on the main thread. It then runs
 * initConfig on a background thread and reports the result back on the main looper. initConfig
 * picks which bundles to copy from assets into the bundles directory and records them in the
 * on-disk config. lazyLoadComponent reads a bundle from that directory, so it depends on
 * startInitialization having set componentsUtils.
 */
package com.facebook.react.bundles

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.react.bootstrap.RnLauncher
import app.debug.settings.BundleLoader
import com.facebook.react.bridge.BridgeUtil
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.ReactContext
import java.io.File
import java.io.IOException
import org.json.JSONException

/**
 * Kept as a single lazily created instance, so the componentsUtils set by startInitialization is
 * the one the lazy-load listener reads through getInstance.
 */
class ReactNativeBundlesLoader {
    companion object {
        private var instance: ReactNativeBundlesLoader? = null

        @JvmStatic
        fun getInstance(): ReactNativeBundlesLoader {
            if (instance == null) {
                instance = ReactNativeBundlesLoader()
            }
            return instance!!
        }
    }

    @JvmField
    var componentsUtils: ComponentsUtils? = null

    @Throws(IOException::class, JSONException::class)
    internal fun initConfig(application: Application) {
        val time = System.currentTimeMillis()
        val dirFile = File(componentsUtils!!.bundlesDir)
        if (!dirFile.exists()) dirFile.mkdirs()
        val newConfig: ArrayList<BundleModel> = ArrayList<BundleModel>()
        // On first run, with no config file on disk, the asset config is copied unchanged and
        // every bundle it lists is copied, with no version check.
        if (!componentsUtils!!.bundlesConfigExists()) {
            componentsUtils!!.copyAssetsToFile(
                ComponentsUtils.configFileName,
                componentsUtils!!.configFilePath
            );
            val config = componentsUtils!!.loadBundlesConfigsFromAssets()
            // A missing asset config gives an empty list, so only the config file itself is
            // copied.
            val newComponents = config?.componentModels ?: mutableListOf()
            newConfig.addAll(newComponents)
            for (componentModel in newConfig) {
                componentsUtils!!.copyAssetsToFile(
                    componentModel.bundleName,
                    componentsUtils!!.bundlesDir + File.separator + componentModel.bundleName
                );
            }
        } else {
            val oldConfigModel = componentsUtils!!.loadBundlesConfigsFromAssets()
            val existedConfig = componentsUtils!!.loadBundlesConfigsFromFile()

            // A bundle is copied when it is unknown, missing on disk, or newer in the assets
            if (oldConfigModel?.componentModels != null) {
                for (componentModel in oldConfigModel.componentModels) {
                    val existedItem = existedConfig?.componentModels?.find {
                        it.bundleName == componentModel.bundleName && it.id == componentModel.id
                    }
                    // A bundle counts as present only when a config entry with the same bundleName
                    // and id exists and its file is on disk. It is then recopied only if the asset
                    // version is strictly higher: asset "1.10" against disk "1.9" gives 1 and is
                    // copied, while equal versions are skipped.
                    val isUpdate = if (existedItem != null) {
                        File(componentsUtils?.bundlesDir + File.separator + componentModel.bundleName).exists()
                    } else {
                        false
                    }
                    if (!isUpdate) {
                        newConfig.add(componentModel)
                    } else {
                        if (componentModel.version.versionCompareTo(existedItem!!.version) > 0) {
                            newConfig.add(componentModel)
                        }
                    }
                }
            }
            log(newConfig.toString())
            if (newConfig.isNotEmpty()) {
                // Only the selected entries are passed to updateComponentConfig, and then each of
                // their files is copied again from assets.
                componentsUtils?.updateComponentConfig(newConfig);
                for (componentModel in newConfig) {
                    componentsUtils!!.copyAssetsToFile(
                        componentModel.bundleName,
                        componentsUtils!!.bundlesDir + File.separator + componentModel.bundleName
                    )
                }
            }
        }
        log((System.currentTimeMillis() - time).toString())
    }

    private fun log(msg: String) {
        Log.v("ReactNativeInit", msg)
    }

    fun lazyLoadComponent(
        application: Application,
        reactNativeHost: ReactNativeHost,
        component: String
    ){
        val reactInstanceManager = reactNativeHost.reactInstanceManager
        log(reactInstanceManager.hasStartedCreatingInitialContext().toString())
        // Only the first call starts the context; every call loads its own component once the
        // context is ready.
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            log("start init")
            reactInstanceManager.createReactContextInBackground()
        }

        // When the context is already ready the component is loaded at once; otherwise the
        // listener loads it when the context is initialized.
        val listener = object : ReactInstanceManager.ReactInstanceEventListener {
            override fun onReactContextInitialized(context: ReactContext) {
                log("start lazy-load")
                // For component "home" the path is bundlesDir, a separator, then
                // "home.android.bundle".
                val jsBundleFile =
                    getInstance().componentsUtils!!.bundlesDir + File.separator + component + ".android.bundle"
                val catalystInstance = BundleLoader.getCatalystInstance(reactNativeHost)
                // With no catalyst instance the bundle is neither loaded nor launched, and nothing
                // is logged.
                if (catalystInstance != null) {
                    BridgeUtil.loadScriptFromFile(
                        jsBundleFile,
                        catalystInstance,
                        jsBundleFile,
                        false
                    )
                    RnLauncher.launch(application, component)
                    log("lazy-load end")

                }
            }
        }
        val currentContext = reactInstanceManager.currentReactContext
        if (currentContext != null) {
            listener.onReactContextInitialized(currentContext)
        } else {
            reactInstanceManager.addReactInstanceEventListener(listener)
        }
    }

    interface OnReactNativeInitListener {
        fun onCompleted()
        fun onError(e: Exception)
    }

    fun startInitialization(
        application: Application,
        initListener: OnReactNativeInitListener? = null
    ) {
        // Off the main thread this throws IllegalStateException before componentsUtils is
        // replaced.
        check(Looper.myLooper() == Looper.getMainLooper()) {
            "startInitialization must be called on the main thread"
        }
        componentsUtils = ComponentsUtils(application)
        Thread {
            val handler = Handler(Looper.getMainLooper())
            // Any exception from initConfig, IOException and JSONException included, reaches
            // onError on the main thread, and success reaches onCompleted there. A null listener
            // drops the result.
            try {
                initConfig(application)
                handler.post {
                    initListener?.onCompleted()
                }
            } catch (e: Exception) {
                handler.post {
                    initListener?.onError(e)
                }
            }
        }.start()
    }


}
