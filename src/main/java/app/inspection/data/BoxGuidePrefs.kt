/*
 * Stores two one-time flags, whether the box guide and the auto-install tip have been shown, in a
 * private shared-preferences file reached through the application context.
 */
package app.inspection.data

import android.content.Context
import android.content.SharedPreferences
import com.qualador.jdx.frame_core.base.BaseApplication

class BoxGuidePrefs private constructor() {

    companion object {
        private const val guidePrefsName = "box_guide"

        private const val guideShownKey = "box_guide_showed"

        private const val autoInstallTipKey = "box_auto_install_tip"

        /**
         * Looked up again on every access rather than cached, so both flags always read and write
         * the same named file.
         */
        private val prefs: SharedPreferences
            get() = BaseApplication.context.getSharedPreferences(guidePrefsName, Context.MODE_PRIVATE)

        /**
         * Defaults to false until first set, so a fresh install reports the guide as not yet
         * shown.
         */
        var isGuideShown: Boolean
            get() = prefs.getBoolean(guideShownKey, false)
            set(shown) {
                // apply() saves in the background, so a read right after setting sees the new
                // value while the disk write may still be pending.
                prefs.edit().apply {
                    putBoolean(guideShownKey, shown)
                    apply()
                }
            }

        var isAutoInstallTipShown: Boolean
            get() = prefs.getBoolean(autoInstallTipKey, false)
            set(shown) {
                prefs.edit().apply {
                    putBoolean(autoInstallTipKey, shown)
                    apply()
                }
            }
    }
}
