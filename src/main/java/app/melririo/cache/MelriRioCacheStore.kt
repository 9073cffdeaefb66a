/*
 * Keeps one boolean flag per guide step in a preferences DataStore file, so each step can be
 * recorded as shown across app restarts. Callers take a key from one of the getters and pass it to
 * getMelriRioShowed to read or updateMelriRioShowed to write. Reads suspend on the IO dispatcher,
 * while writes are launched in the background and return at once.
 */
package app.melririo.cache

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.preferencesKey
import androidx.datastore.preferences.createDataStore
import com.qualador.jdx.frame_core.base.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 新人指导的操作记录 */
object MelriRioCacheStore {
    /**
     * Created once, on first access to the object, so BaseApplication.context must already be set
     * by then.
     */
    private val dataStore =
        BaseApplication.context.createDataStore("jdx_newbie_guide")

    /**
     * Each string names a stored entry; renaming one leaves old values unread, so that step reads
     * as false again.
     */
    private val boxShowedKey = preferencesKey<Boolean>("newbie_guide_box_showed")
    private val boxAboutKey = preferencesKey<Boolean>("newbie_guide_box_about")
    private val reportPriceKey = preferencesKey<Boolean>("newbie_guide_report_detail_price")
    private val reportChangePriceKey = preferencesKey<Boolean>("newbie_guide_report_detail_change_price")
    private val reportUsageKey = preferencesKey<Boolean>("newbie_guide_report_detail_usage")
    private val reportRecyclePriceKey = preferencesKey<Boolean>("newbie_guide_report_recycle_price")
    private val homePriceQueryKey = preferencesKey<Boolean>("newbie_guide_home_price_query")
    private val homePicQueryKey = preferencesKey<Boolean>("newbie_guide_home_pic_query")
    private val homeSettingsKey = preferencesKey<Boolean>("newbie_guide_home_settings")

    suspend fun getMelriRioShowed(key: Preferences.Key<Boolean>) = withContext(Dispatchers.IO) {
        // first() takes only the current snapshot; a key never written gives null, which becomes
        // false.
        dataStore.data.map { it[key] }.first() ?: false
    }

    fun updateMelriRioShowed(key: Preferences.Key<Boolean>, showed: Boolean) {
        // A new scope is made on each call, so the caller is not kept waiting and a read right
        // after may still see the old value.
        CoroutineScope(Dispatchers.IO).launch {
            dataStore.edit {
                it[key] = showed
            }
        }
    }

    /**
     * Key getters hand out the private keys, so callers never build key names themselves.
     */
    fun getShowedKey(): Preferences.Key<Boolean> {
        return boxShowedKey
    }

    fun getAboutKey(): Preferences.Key<Boolean> {
        return boxAboutKey
    }

    fun getReportPriceKey(): Preferences.Key<Boolean> {
        return reportPriceKey
    }

    fun getReportChangePriceKey(): Preferences.Key<Boolean> {
        return reportChangePriceKey
    }

    fun getReportUsageKey(): Preferences.Key<Boolean> {
        return reportUsageKey
    }

    fun getReportRecyclePriceKey(): Preferences.Key<Boolean> {
        return reportRecyclePriceKey
    }

    fun getHomePriceQueryKey(): Preferences.Key<Boolean> {
        return homePriceQueryKey
    }

    fun getHomePicQueryKey(): Preferences.Key<Boolean> {
        return homePicQueryKey
    }

    fun getHomeSettingsKey(): Preferences.Key<Boolean> {
        return homeSettingsKey
    }
}
