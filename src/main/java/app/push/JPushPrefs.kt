/*
 * Keeps the push registration id in its own private preferences file under one key.
 * saveRegistrationId writes it, registrationId reads it back or null when never saved, and clear
 * wipes the whole file.
 */
package app.push

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.qualador.jdx.frame_core.base.BaseApplication

object JPushPrefs {

    private const val PREFS_NAME = "jdx_jpush"
    private const val KEY_REGISTRATION_ID = "jdx_jpush_registration_id"

    private fun getSp(): SharedPreferences =
        BaseApplication.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun saveRegistrationId(registrationId: String?) {
        // The core-ktx edit block applies asynchronously by default, so the write does not block
        // the caller.
        getSp().edit {
            putString(KEY_REGISTRATION_ID, registrationId)
        }
    }

    val registrationId: String? get() = getSp().getString(KEY_REGISTRATION_ID, null)

    fun clear() {
        getSp().edit {
            clear()
        }
    }
}
