/*
 * Each createClient call wraps a new SharedPrefCookieStore, built from the given Application, in a
 * new CookieJarAdapter, and nothing is cached.
 */
package app.net.client3

import android.app.Application
import app.net.cookie.CookieJarAdapter
import app.net.cookie.SharedPrefCookieStore

class ClientFactory private constructor() {
    companion object ClientFactoryCompanion {
        @JvmStatic
        fun createClient(
            context: Application
        ): CookieJarAdapter {
            return CookieJarAdapter(SharedPrefCookieStore(context))
        }
    }
}
