/*
 * Holds one inspection item's state, name and description, and copies it to and from a Parcel in
 * that field order.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable

//报告检测项数据
data class ReportInspectionCaseModel(
        val state: Int,
        val name: String,
        val desc: String
) : Parcelable {

    /**
     * The reads mirror writeToParcel, and readString()!! throws if a null string was stored.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(state)
        parcel.writeString(name)
        parcel.writeString(desc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReportInspectionCaseModel> {
        override fun createFromParcel(parcel: Parcel): ReportInspectionCaseModel {
            return ReportInspectionCaseModel(parcel)
        }

        override fun newArray(size: Int): Array<ReportInspectionCaseModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Two items are equal only when state, name and desc all match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReportInspectionCaseModel) return false

        if (state != other.state) return false
        if (name != other.name) return false
        if (desc != other.desc) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds in each field with the multiplier 31. For example, state 1, name "a" and desc "b"
        // give 31 * (31 * 1 + 97) + 98 = 4066. Both strings are non-null, so the 0 fallbacks are
        // never used.
        var result = state
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        return result
    }
}
