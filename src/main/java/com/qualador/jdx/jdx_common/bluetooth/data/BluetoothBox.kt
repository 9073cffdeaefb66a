/*
 * Room row in the bluetooth_box table that can also be passed in a Parcel, keyed by the box's MAC
 * address. Equality and hashing use only that address, so sets and maps treat two records of the
 * same box as one. This holds even when their name, bond state, serial or version differ.
 */
package com.qualador.jdx.jdx_common.bluetooth.data

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Entity(tableName = "bluetooth_box")
@Parcelize
class BluetoothBox(
    @PrimaryKey
    @ColumnInfo(name = "mac_address") val macAddress: String,
    @ColumnInfo(name = "box_name") val name: String,
    @ColumnInfo(name = "bond_state") val bondState: Int,
    @ColumnInfo(name = "serial_no") var serialNo: String,
    @ColumnInfo(name = "box_ver") var boxVer: String,
) : android.os.Parcelable {

    // Boxes are identified by their MAC address only
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Comparing runtime classes means an instance of a subclass never equals a BluetoothBox.
        if (javaClass != other?.javaClass) {
            return false
        }
        return macAddress == (other as BluetoothBox).macAddress
    }

    override fun hashCode(): Int {
        return macAddress.hashCode()
    }

    override fun toString(): String {
        return "{macAddress: ${macAddress}, name: ${name}, bondState: ${bondState}, serialNo: ${serialNo}, boxVer: ${boxVer}}"
    }
}
