/*
 * Reads debug options from the app's default SharedPreferences file, named packageName plus
 * "_preferences". Both host readers return the debug_http_host value or an empty string, and
 * developer support defaults to false.
 */
package app.debug.settings

import android.content.Context
import android.content.SharedPreferences

class DebugSettings {

    private fun getPrefs(context: Context): SharedPreferences {
        val prefsName = context.packageName + "_preferences"
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    fun getDebugHttpHost(context: Context): String? {
        return getPrefs(context).getString("debug_http_host", "")
    }

    fun isDeveloperSupportEnabled(context: Context): Boolean {
        return getPrefs(context).getBoolean("user_developer_support", false)
    }

    fun readDebugHttpHost(context: Context): String? {
        return getPrefs(context).getString("debug_http_host", "")
    }

}
