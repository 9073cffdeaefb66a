// Stand-in for DataStore 1.0.0-alpha's preferencesKey<T>(name), which the served 1.0.0 no longer
// has: the key of that name for the value type T, from 1.0.0's typed key functions.
package androidx.datastore.preferences.core

@Suppress("UNCHECKED_CAST")
inline fun <reified T : Any> preferencesKey(name: String): Preferences.Key<T> = when (T::class) {
    Int::class -> intPreferencesKey(name)
    Long::class -> longPreferencesKey(name)
    Float::class -> floatPreferencesKey(name)
    Double::class -> doublePreferencesKey(name)
    Boolean::class -> booleanPreferencesKey(name)
    String::class -> stringPreferencesKey(name)
    else -> throw IllegalArgumentException("no preferences key for ${T::class}")
} as Preferences.Key<T>
