package app.info

import app.common.DeviceIdFactory
import com.qualador.jdx.frame_core.base.BaseApplication

/**
 * What this build of the app is: the KA flavour, whose main screen is KaMainActivity.
 */
object AppInfo {
    /**
     * A const is inlined into callers at compile time, so changing it needs every caller rebuilt.
     */
    const val mainActivityPath = "/jdx_ka/main_activity"

    /** The id DeviceIdFactory keeps for this device. */
    fun getDeviceId(): String = DeviceIdFactory(BaseApplication.context).getUuidString()

    /** This build is the KA flavour. */
    fun isKaChannel(): Boolean = true

    /** The manifest's versionName. */
    val versionName: String
        get() = BaseApplication.context.run { packageManager.getPackageInfo(packageName, 0).versionName }

    /** The app id that web pages get (the app_id cookie, "appid/" in the user agent): the applicationId. */
    fun webTitle(): String = BaseApplication.context.packageName
}
