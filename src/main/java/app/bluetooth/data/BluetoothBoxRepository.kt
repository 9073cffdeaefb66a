/*
 * Stores bluetooth boxes through BluetoothBoxDao, with each write wrapped in saveToDatabase.
 * insertBluetoothBox first reads the cached row for the MAC address, then either inserts a new box
 * or rewrites the name and version.
 */
package app.bluetooth.data

import android.util.Log

import app.crypto.saveToDatabase
import app.lazy.LazyWithArg

import com.qualador.jdx.jdx_common.bluetooth.data.BluetoothBox

/**
 * The constructor is private, so instances come only from the factory lambda passed to the
 * companion's LazyWithArg.
 */
class BluetoothBoxRepository private constructor(private val dao: BluetoothBoxDao){

    private val tag = BluetoothBoxRepository::class.java.simpleName

    companion object : LazyWithArg<BluetoothBoxRepository, BluetoothBoxDao>({
        BluetoothBoxRepository(it)
    })

    fun deleteBluetoothBox(address: String) = saveToDatabase {
        dao.deleteByAddress(address)
    }

    /**
     * Returns null when no row has this address.
     */
    fun getBox(address: String) = dao.getByAddress(address)

    fun insertBluetoothBox(box: BluetoothBox) = saveToDatabase {
        Log.d(tag, "insertBluetoothBox -> box = $box")
        val cachedBox = getBox(box.macAddress)
        Log.d(tag,"insertBluetoothBox -> cached box = $cachedBox")
        // For example, if the cached box is ("A", "1") and the incoming box is ("B", "1"), the
        // non-blank new name differs, so an update runs. An incoming ("", "1") matches on version
        // and has a blank name, so nothing is written.
        if (cachedBox != null) {
            // 存在旧缓存时，判断如果盒子名称有变化或者盒子硬件版本变化则更新
            if ((box.name.isNotBlank() && cachedBox.name != box.name) || cachedBox.boxVer != box.boxVer) {
                dao.updateNameAndVersion(box.macAddress, box.name, box.boxVer)
            }
        } else {
            dao.insert(box)
        }
    }

    fun updateBoxName(address: String,name: String) = saveToDatabase {
        dao.updateName(address,name)
    }
}
