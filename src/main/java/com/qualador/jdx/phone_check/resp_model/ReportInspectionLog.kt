/*
 * Carries one earlier inspection's title and rows through a Parcel. writeToParcel writes the
 * title, then the row count, then each row in turn. createFromParcel must read them back in that
 * same order.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable

/** One earlier inspection shown in the case dialog: its time and rows. */
data class ReportInspectionLog(val title: String, val content: ArrayList<ReportRepairModel>) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(content.size)
        content.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ReportInspectionLog> {
        /**
         * A null title reads back as an empty string. The count read first decides how many rows
         * are then read.
         */
        override fun createFromParcel(parcel: Parcel): ReportInspectionLog =
            ReportInspectionLog(parcel.readString() ?: "", ArrayList(List(parcel.readInt()) { ReportRepairModel.CREATOR.createFromParcel(parcel) }))

        override fun newArray(size: Int): Array<ReportInspectionLog?> = arrayOfNulls(size)
    }
}
