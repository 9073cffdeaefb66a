/*
 * Room DAO for the bluetooth_box table, where each lookup, update and delete keys on mac_address.
 * Reads come as a direct value or as LiveData that Room refreshes when the table changes. Write
 * methods return nothing, and an address with no row leaves the table unchanged.
 */
package app.bluetooth.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import app.db.BaseDao

import com.qualador.jdx.jdx_common.bluetooth.data.BluetoothBox

@Dao
interface BluetoothBoxDao : BaseDao<BluetoothBox> {
    //查看盒子名称和硬件版本
    @Query("SELECT * FROM bluetooth_box WHERE mac_address = :address LIMIT 1")
    fun getByAddress(address: String): BluetoothBox?

    //查看盒子名称和硬件版本
    @Query("SELECT * FROM bluetooth_box WHERE mac_address = :address LIMIT 1")
    fun observeByAddress(address: String): LiveData<BluetoothBox?>

    // 将名称和版本号一并更新
    @Query("UPDATE bluetooth_box SET box_name = :name, box_ver = :ver WHERE mac_address = :address")
    fun updateNameAndVersion(address: String, name: String, ver: String)

    /*
    * 更新版本号
    **/
    @Query("UPDATE bluetooth_box SET box_ver = :ver WHERE mac_address = :address")
    fun updateVersion(address: String, ver: String)


    @Query("UPDATE bluetooth_box SET box_name = :name WHERE mac_address = :address")
    fun updateName(address: String, name: String)

    @Query("DELETE FROM bluetooth_box WHERE mac_address = :address")
    fun deleteByAddress(address: String)

    /**
     * Room runs both calls below in a single transaction, so if insertAll fails, the update made
     * just before it is rolled back too.
     */
    @Transaction
    override fun insert(box: BluetoothBox) {
        update(box)
        insertAll(box)
    }

    /**
     * Room pushes a new list to observers whenever rows in bluetooth_box change.
     */
    @Query("SELECT * FROM bluetooth_box")
    fun observeAll(): LiveData<MutableList<BluetoothBox>>

    /**
     * With no WHERE clause, every stored box is removed.
     */
    @Query("DELETE FROM bluetooth_box")
    fun deleteAll()
}
