/*
 * Holds one hardware row of a report and flattens it to and from an Android Parcel. Besides name
 * and value, it carries display hints (text colour resource, icon and footer flags), a check state
 * from ReportHardwareState, and optional crash logs, repair tip and cost. writeToParcel and the
 * Parcel constructor must list fields in the same order. Each nullable object or number is
 * preceded by an int flag of 1 or 0, so the reader knows whether a value follows. Equality and
 * hashing look only at name and key.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable

import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.model.ReportRepairTipModel

data class ReportHardwareModel constructor(var name: String,
                                           var value: String,
                                           var valueTxtColorRes: Int = R.color.textColor1,
                                           var hasIcon: Boolean = false,
                                           val footer: Boolean = false,
                                           val delaySeconds: Int = 0,
                                           val key: String? = null,
                                           var state: Int = ReportHardwareState.STATE_QUERIED.state,
                                           var sysCrashLogs: IosCrashLogResp? = null,
                                           val hardwareAbnormalInfo: ReportRepairTipModel? = null,
                                           val cost: Double? = 0.toDouble(),
                                           var checkStyle: Int? = 0,
                                           val responseAction:Int=0,
                                           //质检检测项排序使用
                                           val sort: Int? =0
) : Parcelable {


    /**
     * Maps each check state to the int kept in the state property; a new model defaults to
     * STATE_QUERIED, stored as 0.
     */
    enum class ReportHardwareState(val state: Int) {
        /**
         * 质检正常状态
         */
        STATE_QUERIED(0),

        /**
         * 需要重新检测
         */
        STATE_RE_QUERY(1),

        /**
         * 检测中
         */
        STATE_QUERYING(2),
    }

    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            if (parcel.readInt() != 0) {
                IosCrashLogResp.CREATOR.createFromParcel(parcel)
            } else {
                null
            },
            if (parcel.readInt() != 0) {
                parcel.readParcelable<ReportRepairTipModel>(ReportRepairTipModel::class.java.classLoader)
            } else {
                null
            },
            if (parcel.readInt() != 0) {
                parcel.readDouble()
            } else {
                null
            },
            if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            },
            parcel.readInt(),
            if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            }
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null and any object of another class are unequal.
        if (other?.javaClass != ReportHardwareModel::class.java) return false
        other as ReportHardwareModel
        if (this.name != other.name) {
            return false
        } else {
            // Only name and key decide equality. Two rows named Battery with a null key but
            // different value or state count as equal, which affects list lookups and removal.
            return !(!(this.key == other.key))
        }
    }

    override fun hashCode(): Int {
        var result = this.name.hashCode()
        // Uses the same two fields as equals, so equal objects share a hash. For name "x" and a
        // null key the result is 31 * 120 + 0 = 3720.
        result = 31 * result + (this.key?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Leaves out delaySeconds and every property declared after key other than state.
        return "ReportHardwareModel(name='$name', value='$value', valueTxtColorRes=$valueTxtColorRes, hasIcon=$hasIcon, footer=$footer, key=$key, state=$state)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
        parcel.writeInt(valueTxtColorRes)
        parcel.writeInt(if (hasIcon) 1 else 0)
        parcel.writeInt(if (footer) 1 else 0)
        parcel.writeInt(delaySeconds)
        parcel.writeString(key)
        parcel.writeInt(state)
        // sysCrashLogs is written inline by its own writeToParcel, matching the reader's direct
        // CREATOR call. hardwareAbnormalInfo below goes through writeParcelable, which the reader
        // undoes with readParcelable.
        if (sysCrashLogs != null) {
            parcel.writeInt(1)
            sysCrashLogs?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (hardwareAbnormalInfo != null) {
            parcel.writeInt(1)
            parcel.writeParcelable(hardwareAbnormalInfo, 0)
        } else {
            parcel.writeInt(0)
        }
        if (cost != null) {
            parcel.writeInt(1)
            parcel.writeDouble(cost)
        } else {
            parcel.writeInt(0)
        }
        if (checkStyle != null) {
            parcel.writeInt(1)
            parcel.writeInt(checkStyle!!)
        } else {
            parcel.writeInt(0)
        }
        // responseAction is non-null, so it is written without a presence flag.
        parcel.writeInt(responseAction)
        if (sort != null) {
            parcel.writeInt(1)
            parcel.writeInt(sort!!)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Android calls this to rebuild instances from a Parcel and to size arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<ReportHardwareModel> {
        override fun createFromParcel(parcel: Parcel): ReportHardwareModel {
            return ReportHardwareModel(parcel)
        }

        override fun newArray(size: Int): Array<ReportHardwareModel?> {
            return arrayOfNulls(size)
        }
    }
}
