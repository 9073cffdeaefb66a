/*
 * Carries the title, device identifiers, price figures and type shown at the top of a shared
 * report, and flattens them into a Parcel so they can travel between Android components.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable

data class ReportShareTopVo(
        val titleStr : String,
        val imeiStr : String?,
        val snStr : String?,
        val estimatePrice : String?,
        val marketPrice : String?,
        val priceScore : String?,
        val type : String
) :Parcelable{
    /**
     * Writes the seven strings in constructor order; createFromParcel reads them back in that same
     * order, so adding or reordering a field must change both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(titleStr)
        dest.writeString(imeiStr)
        dest.writeString(snStr)
        dest.writeString(estimatePrice)
        dest.writeString(marketPrice)
        dest.writeString(priceScore)
        dest.writeString(type)
    }

    override fun describeContents(): Int = 0

    /**
     * The named companion object CREATOR serves as the static CREATOR field that Android looks up
     * when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<ReportShareTopVo> {
        override fun createFromParcel(source: Parcel): ReportShareTopVo =
                ReportShareTopVo(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString()
                )

        override fun newArray(size: Int): Array<ReportShareTopVo?> = arrayOfNulls(size)
    }
}
