package app.common.text

import android.app.Activity
import com.qualador.jdx.jdx_common.R

/**
 * Customer service (the Udesk chat). The chat service cannot be had in this build: opening it
 * tells the user so, and there is no chat configuration to clear.
 */
object UdeskHelper {
    /**
     * The activity is not used. This only shows the "unavailable" message.
     */
    fun startUdeskBase(activity: Activity) = R.string.customer_service_unavailable.toast()

    fun clearConfig() = Unit
}
