// Stand-in for DataStore 1.0.0-alpha's preferencesKey<T>(name), which the served 1.0.0 no longer
// has: the key of that name.
package androidx.datastore.preferences.core

fun <T : Any> preferencesKey(name: String): Preferences.Key<T> = Preferences.Key(name)
