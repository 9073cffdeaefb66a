/*
 * Records, for each guide version, whether the initial guide has been shown, as a boolean in one
 * private SharedPreferences file; reading and writing build the same key from the prefix plus the
 * version number.
 */
package app.machine.repo

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.qualador.jdx.frame_core.base.BaseApplication

object InitialGuidePrefs {

    private const val prefsName = "jdx_initial_guide_"

    private const val showedKeyPrefix = "jdx_initial_guide_showed"

    private fun getPreferences(): SharedPreferences? {
        return BaseApplication.context.getSharedPreferences(
            prefsName,
            Context.MODE_PRIVATE
        )
    }

    fun isShowed(version:Int) : Boolean {
        // A version that was never set reads as false. For example, version 3 looks up the key
        // jdx_initial_guide_showed3.
        return getPreferences()?.getBoolean(showedKeyPrefix+version, false) ?: false
    }

    fun setShowed(showed: Boolean,version:Int) {
        getPreferences()?.edit {
            putBoolean(showedKeyPrefix+version, showed)
        }
    }

}
