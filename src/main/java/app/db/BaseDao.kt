// The shared @Insert/@Update/@Delete members of the Room DAOs (UserDao, BluetoothBoxDao).
package app.db

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao<T> {
    /**
     * REPLACE deletes any row whose primary or unique key clashes, then inserts the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg entities: T)

    @Delete
    fun delete(entity: T)

    /**
     * A clashing key on update replaces that row.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(entity: T)
}
