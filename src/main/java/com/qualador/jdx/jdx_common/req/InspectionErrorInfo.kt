/*
 * Carries an error's numeric id and name across an Android Parcel, writing the int and then the
 * string, and reading them back in that same order.
 */
package com.qualador.jdx.jdx_common.req

import android.os.Parcel
import android.os.Parcelable

data class InspectionErrorInfo(val errorId:Int
                               , val errorName:String)
    : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(errorId)
        dest.writeString(errorName)
    }


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<InspectionErrorInfo> = object : Parcelable.Creator<InspectionErrorInfo> {
            // Reads must follow the write order exactly, and the non-null assertion throws if the
            // parcel held a null string.
            override fun createFromParcel(source: Parcel): InspectionErrorInfo = InspectionErrorInfo(source.readInt(), source.readString()!!)
            override fun newArray(size: Int): Array<InspectionErrorInfo?> = arrayOfNulls(size)
        }
    }


}
