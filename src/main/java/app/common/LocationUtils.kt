/*
 * Reports whether location is switched on and whether location permissions are held. When either
 * is missing, it starts the follow-up: a runtime permission request through EasyPermissions, or a
 * dialog that sends the user to the system location settings. Both request helpers return the
 * state at call time, so the outcome must be read later in the activity's own callbacks.
 */
package app.common

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.qualador.jdx.frame_core.R
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog
import pub.devrel.easypermissions.EasyPermissions

object LocationUtils {

    //检测地理位置是否开启
    fun isLocationServiceEnabled(context: Context): Boolean {
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

        // From API 28 the system-wide location switch is read. Older versions count only the GPS
        // provider, so network-only location reports false here.
        return if (Build.VERSION.SDK_INT >= 28) {
            locationManager?.isLocationEnabled ?: false
        } else {
            locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
        }
    }

    fun hasLocationPermissions(context: Context): Boolean {
        return EasyPermissions.hasPermissions(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    @Suppress("DEPRECATION")
    fun isAnyLocationProviderEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

        // Unlike isLocationServiceEnabled, below API 28 either the GPS or the network provider
        // being on is enough, and a missing LocationManager yields false.
        return if (Build.VERSION.SDK_INT >= 28) {
            locationManager?.isLocationEnabled == true
        } else {
            locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
                    || locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true
        }
    }

    fun requestLocationPermission(
        activity: AppCompatActivity,
        msgResId: Int,
        requestCode: Int
    ): Boolean {
        // Returns true only when the permissions are already granted. Otherwise a request is
        // started and false is returned, with the grant arriving later under requestCode.
        val hasPermissions = hasLocationPermissions(activity)
        if (!hasPermissions) {
            EasyPermissions.requestPermissions(
                activity,
                activity.getString(msgResId),
                requestCode,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }
        return hasPermissions
    }

    fun ensureLocationEnabled(
        activity: AppCompatActivity,
        msgResId: Int
    ): Boolean {
        val isEnabled = isAnyLocationProviderEnabled(activity)
        if (!isEnabled) {
            JdxAlertDialog.newInstance()
                .setMessage(msgResId)
                .setNegative(R.string.cancel)
                .setPositive(R.string.to_setting) {
                    // The settings screen returns to the activity under request code 2184, and
                    // location has to be checked again there.
                    activity.startActivityForResult(
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        2184
                    )
                }
                .show(activity.supportFragmentManager, "location_service_alert")
        }
        return isEnabled
    }
}
