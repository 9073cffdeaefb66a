/*
 * Tab entity that can be passed through an Android Parcel. The id is written before the name, and
 * the parcel constructor reads them back in that order; a missing name becomes an empty string.
 */
package com.qualador.jdx.jdx_common.req

import android.os.Parcel
import android.os.Parcelable

/**
 * 类功能<br> tab数据实体
 *
 */
data class TabModel(val id: Int?, val name: String) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null id is written as -1, so TabModel(null, "x") comes back from a parcel as
        // TabModel(-1, "x").
        parcel.writeInt(id ?: -1)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TabModel> {
        override fun createFromParcel(parcel: Parcel): TabModel {
            return TabModel(parcel)
        }

        override fun newArray(size: Int): Array<TabModel?> {
            return arrayOfNulls(size)
        }
    }
}
