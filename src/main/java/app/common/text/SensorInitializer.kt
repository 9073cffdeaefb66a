package app.common.text

import android.app.Application
import app.data.user.UserSession
import app.sensors.tracking.SensorsTracker
import com.blankj.utilcode.util.AppUtils
import com.qualador.jdx.jdx_common.R

/**
 * Starts the Sensors analytics once a user has logged in, keyed by that user.
 */
object SensorInitializer {
    fun init(application: Application) {
        // The user key is read once here, so this must run after login.
        SensorsTracker.startSensors(
            application,
            isDebug = AppUtils.isAppDebug(),
            userKey = UserSession.getUserId().toString(),
            appName = application.getString(R.string.app_name),
            utm_ahs = ""
        )
    }
}
