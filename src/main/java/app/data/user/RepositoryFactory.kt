/*
 * Builds a UserRepository from the user DAO of the app database that the given context opens.
 */
package app.data.user

import android.content.Context
import com.qualador.jdx.jdx_common.data.AppDatabase

class RepositoryFactory private constructor() {
    companion object {
        @JvmStatic
        fun provideReportDao(context: Context): UserRepository {
            return UserRepository.getInstance(AppDatabase.getInstance(context).getUserDao())
        }
    }
}
