/*
 * Defines the Room database holding the User and BluetoothBox tables at schema version 5, with a
 * converter for integer lists and a chain of migrations starting at version 1. One instance is
 * kept in the companion object and built lazily by getInstance, so every caller shares the same
 * database file, named jdx-db. When an older file is opened, Room runs the migrations in order
 * from its stored version up to 5. A callback logs the file path when the database is first
 * created.
 */
package com.qualador.jdx.jdx_common.data

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.bluetooth.data.BluetoothBoxDao
import app.data.user.IntegerListCodec
import app.data.user.UserDao
import com.qualador.jdx.jdx_common.bluetooth.data.BluetoothBox
import com.qualador.jdx.jdx_common.resp.User

@Database(entities = [ User::class, BluetoothBox::class ], version = 5, exportSchema = false)
@TypeConverters(IntegerListCodec::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getUserDao(): UserDao
    abstract fun getBluetoothBoxDao(): BluetoothBoxDao
    /**
     * Runs only when Room creates the file fresh, not when it opens or migrates an existing one.
     */
    private class CreationLogCallback: Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            Log.d("AppDatabase", "DB created! DB path = ${db.path}")
        }
    }
    companion object {
        /**
         * Volatile makes a write to instance by one thread visible to threads that read it outside
         * the lock.
         */
        @Volatile
        private var instance: AppDatabase? = null
        /**
         * The 1 to 2 and 2 to 3 steps run no SQL, but they must still be registered so that Room
         * finds a complete path from those versions up to 5.
         */
        private class Migration1To2 : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        private class Migration2To3 : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        private class Migration3To4 : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The empty default fills the new non-null column for rows already present,
                // because SQLite rejects adding a NOT NULL column without a default.
                database.execSQL("ALTER TABLE bluetooth_box ADD COLUMN serial_no TEXT NOT NULL DEFAULT ''")
            }
        }
        private class Migration4To5 : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bluetooth_box ADD COLUMN box_ver TEXT NOT NULL DEFAULT ''")
            }
        }

        private val migration1To2 = Migration1To2()
        private val migration2To3 = Migration2To3()
        private val migration3To4 = Migration3To4()
        private val migration4To5 = Migration4To5()
        /**
         * Room chains these steps, so a file at version 3 runs 3 to 4 and then 4 to 5 before it
         * opens.
         */
        private fun createDatabase(context: Context) = Room.databaseBuilder(context, AppDatabase::class.java, "jdx-db")
            .addMigrations(migration1To2, migration2To3, migration3To4, migration4To5)
            .addCallback(CreationLogCallback())
            .build()
        // Double-checked locking so the database is built only once
        fun getInstance(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                instance ?: createDatabase(context).also { instance = it }
            }
        }
    }
}
