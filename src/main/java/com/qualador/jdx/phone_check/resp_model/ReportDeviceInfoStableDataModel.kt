/*
 * Wraps a list of ReportRepairModel for the report and parcels it as a count followed by each
 * item, written by the item's own writeToParcel. The Parcel constructor reads the same count and
 * calls ReportRepairModel.CREATOR that many times, so both sides must change together.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable

data class ReportDeviceInfoStableDataModel(val deviceStableInfos: ArrayList<ReportRepairModel>) : BaseReportDataModel(), Parcelable {

    /**
     * Fixed type code 34 that this model reports through BaseReportDataModel.
     */
    override val itemType: Int
        get() = 34

    // List items are stored directly after the count, without per-item null markers
    constructor(parcel: Parcel) : this(parcel.readInt().let { count ->
        ArrayList<ReportRepairModel>(count).apply {
            (0 until count).forEach { _ -> add(ReportRepairModel.CREATOR.createFromParcel(parcel)) }
        }
    })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // An empty list writes only 0, which reads back as an empty list.
        parcel.writeInt(deviceStableInfos.size)
        deviceStableInfos.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReportDeviceInfoStableDataModel> {
            override fun createFromParcel(parcel: Parcel): ReportDeviceInfoStableDataModel = ReportDeviceInfoStableDataModel(parcel)

            override fun newArray(size: Int): Array<ReportDeviceInfoStableDataModel?> = arrayOfNulls(size)
        }
    }
}
