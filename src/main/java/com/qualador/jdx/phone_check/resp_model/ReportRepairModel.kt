/*
 * Holds one repair-check result: name, value, a normal flag, actual and read values with factory
 * and date, an optional crash log and battery figures. It is carried across a Parcel, and
 * writeToParcel and CREATOR must keep exactly the same field order. Equality and hashing look only
 * at name, value and isNormal, so entries differing elsewhere compare equal.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable

data class ReportRepairModel(
    val name: String = "",
    val value: String = "",
    val isNormal: Boolean = false,
    val actualValue: String = "--",
    val actualFactory: String? = null,
    val actualDate: String? = null,
    val readValue: String = "--",
    val readFactory: String? = null,
    val readDate: String? = null,
    val exceptionReason: String? = null,
    val crashLogResponseModel: IosCrashLogResp? = null,
    val batteryLife: String = "",
    val rechargeNumber: String = ""
) : Parcelable {

    // Equality only considers name, value and isNormal
    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj?.javaClass != ReportRepairModel::class.java) return false
        val other = obj as ReportRepairModel
        if (name != other.name) return false
        if (value != other.value) return false
        if (isNormal != other.isNormal) return false
        return true
    }

    override fun hashCode(): Int {
        // Hash uses the same three fields as equals, so equal objects share a hash; two entries
        // differing only in batteryLife, for example, hash alike.
        var result = name.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + isNormal.hashCode()
        return result
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(value)
        // The boolean travels as an int, 1 or 0; the reader treats any nonzero value as true.
        writeInt((if (isNormal) 1 else 0))
        writeString(actualValue)
        writeString(actualFactory)
        writeString(actualDate)
        writeString(readValue)
        writeString(readFactory)
        writeString(readDate)
        writeString(exceptionReason)
        // A 1 or 0 marker precedes the optional crash log so the reader knows whether a nested
        // IosCrashLogResp follows.
        if (crashLogResponseModel != null) {
            writeInt(1)
            crashLogResponseModel.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        writeString(batteryLife)
        writeString(rechargeNumber)
        // with returns its block's last value, so this keeps writeToParcel returning Unit.
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportRepairModel> = object : Parcelable.Creator<ReportRepairModel> {
            override fun createFromParcel(source: Parcel): ReportRepairModel = source.run {
                // Arguments are read left to right in write order; fields read with !! throw if
                // the parcel held null for them.
                ReportRepairModel(readString()!!, readString()!!, with(readInt()) { this != 0 }, readString()!!,
                        readString(), readString(), readString()!!,
                        readString(), readString(), readString(), with(readInt()) { if (this != 0) IosCrashLogResp.CREATOR.createFromParcel(this@run) else null }, readString()!!, readString()!!)
            }

            override fun newArray(size: Int): Array<ReportRepairModel?> = arrayOfNulls(size)
        }
    }
}
