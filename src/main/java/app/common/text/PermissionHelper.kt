/*
 * Returns true when every permission is already held. Otherwise it has EasyPermissions request
 * them under REQUEST_CODE, showing the rationale, and returns false; the outcome arrives later
 * through the activity's permission callbacks.
 */
package app.common.text

import android.app.Activity
import pub.devrel.easypermissions.EasyPermissions

object PermissionHelper {
    private const val REQUEST_CODE = 0x3E1

    fun ensurePermissions(activity: Activity, rationale: String, vararg perms: String): Boolean {
        if (EasyPermissions.hasPermissions(activity, *perms)) return true
        EasyPermissions.requestPermissions(activity, rationale, REQUEST_CODE, *perms)
        return false
    }
}
