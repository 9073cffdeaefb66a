// Stand-in for DataStore 1.0.0-alpha's Context.createDataStore(name), which the served 1.0.0 no
// longer has: a preferences DataStore kept in the file the alpha used, datastore/<name>.preferences_pb.
package androidx.datastore.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences

fun Context.createDataStore(name: String): DataStore<Preferences> =
    PreferenceDataStoreFactory.create { preferencesDataStoreFile(name) }
