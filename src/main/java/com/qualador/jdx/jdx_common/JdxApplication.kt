package com.qualador.jdx.jdx_common

import app.data.user.UserRepository
import app.data.user.UserSession
import app.data.user.UserTokenStore
import app.net.client2.NetClient
import app.net.client3.ClientFactory
import app.net.client3.HttpClientFactory
import app.net.client3.HttpHeaders
import app.recycle.dialog.BaseApiConfig
import app.recycle.dialog.JdxHeaderInterceptor
import app.assets.download.AssetsPackage
import app.debug.settings.DebugSettings
import app.rn.preload.JdxReactPackage
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bundles.ReactNativeBundlesLoader
import com.qualador.jdx.frame_core.base.BaseApplication
import com.qualador.jdx.jdx_common.rn.FundFlowRepository
import com.tencent.mmkv.MMKV

/**
 * The app's Application: opens the stores, registers the routes and configures the HTTP client
 * before the first screen.
 */
class JdxApplication : BaseApplication(), ReactApplication {

    /** Native events for the React Native screens (RNProcessInitService, RnEventBroadcastReceiver). */
    val fundFlowRepository = FundFlowRepository()

    /**
     * One instance serves getPackages and the listener below, so the module fetched there is the
     * one React Native built from this package.
     */
    private val jdxReactPackage = JdxReactPackage()

    /** The React Native screens' host: the app's own modules, and the bundle that the loader keeps in the app's files. */
    private val reactHost = object : ReactNativeHost(this) {
        override fun getUseDeveloperSupport() = DebugSettings().isDeveloperSupportEnabled(this@JdxApplication)
        override fun getPackages(): List<ReactPackage> = listOf(jdxReactPackage, AssetsPackage())
        // Null until the loader has its componentsUtils; React Native then loads the bundle from
        // assets instead.
        override fun getJSBundleFile() =
            ReactNativeBundlesLoader.getInstance().componentsUtils?.let { it.bundlesDir + "jdxRN.android.bundle" }
    }

    override fun getReactNativeHost(): ReactNativeHost = reactHost

    override fun onCreate() {
        super.onCreate()
        // MMKV has to be initialized before any MMKV instance is opened, so it goes first.
        MMKV.initialize(this)
        registerRouteTables()
        ReactNativeBundlesLoader.getInstance().startInitialization(this)
        // the JS bridge module takes the native events once React Native has made it
        reactHost.reactInstanceManager.addReactInstanceEventListener {
            // Runs for each new React context, so events always go to the current module.
            fundFlowRepository.target = jdxReactPackage.getNativeModule()::post
        }
        // init throws while config is missing or the base url is blank
        NetClient.config(
            HttpClientFactory.build(
                baseApi = BaseApiConfig.getBaseUrl(),
                headers = HttpHeaders.addHeaders(mapOf("x-version" to BaseApiConfig.getXVersion())),
                cookieJar = ClientFactory.createClient(this),
                aliSafe = true,
                interceptors = listOf(JdxHeaderInterceptor())
            )
        )
        NetClient.init(this)
        // the headers a login sets (UserRepository.saveLoginInfo), for the stored session
        if (UserSession.isLoggedIn()) {
            UserRepository.setLoginHeaders(UserSession.getAuthType(), UserTokenStore.getToken())
        }
    }

    /**
     * On a phone ARouter.init finds the generated route tables by scanning the app's dex files; a
     * JVM host has none, so they are handed over here. ARouter's own table (its interceptor and
     * autowiring services) goes in before init, through the call that ARouter's register plugin
     * makes; then each route group of the committed roots whose class is in the build.
     */
    private fun registerRouteTables() {
        // register is not public, so it is reached by reflection; it must run before initRouter().
        LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
            .apply { isAccessible = true }
            .invoke(null, "$ROUTE_TABLES.ARouter\$\$Root\$\$arouterapi")
        initRouter()
        for (group in ROUTE_GROUPS) {
            val table = try {
                Class.forName("$ROUTE_TABLES.ARouter\$\$Group\$\$$group")
            } catch (e: ClassNotFoundException) {
                // A group with no table class in this build is skipped, so one list serves every
                // build.
                continue
            }
            // Each table is made with its no-argument constructor.
            ARouter.getInstance().addRouteGroup(table.getConstructor().newInstance() as IRouteGroup)
        }
    }

    companion object {
        /**
         * The package of ARouter's route table classes; the class names below are built on it.
         */
        private const val ROUTE_TABLES = "com.alibaba.android.arouter.routes"

        /** The groups that ARouter$$Root$$app, ARouter$$Root$$jdxcommon and ARouter$$Root$$phonecheck name. */
        private val ROUTE_GROUPS = listOf("jdx", "jdx_app", "jdx_ka", "jdx_common", "phone_common", "phone_check")
    }
}
