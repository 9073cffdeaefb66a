/*
 * Report footer item of type 82 holding one date string, written as a single string and read back
 * by CREATOR, which requires it to be non-null.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable

data class ReportShareFootModel(
    val date: String
) : BaseReportDataModel(), Parcelable {
    override val itemType: Int
        get() = 82

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(date)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ReportShareFootModel> = object : Parcelable.Creator<ReportShareFootModel> {
            override fun createFromParcel(source: Parcel): ReportShareFootModel = source.run {ReportShareFootModel(readString()!!)}
            override fun newArray(size: Int): Array<ReportShareFootModel?> = arrayOfNulls(size)
        }
    }
}
