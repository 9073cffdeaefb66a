/*
 * Wraps an optional ReportInspectionCase as a report data item and parcels it behind a 1 or 0
 * presence flag.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable

data class ReportInspectionCaseDataModel(
        val inspectionCase: ReportInspectionCase?
) : BaseReportDataModel(), Parcelable {
    /**
     * Returns the fixed item type 4 for every instance, whatever inspectionCase holds.
     */
    override val itemType: Int get() {
        return 4
    }


    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) ReportInspectionCase.CREATOR.createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null case writes only the 0 flag, and the Parcel constructor then passes null without
        // reading further.
        if (inspectionCase != null) {
            parcel.writeInt(1)
            inspectionCase.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReportInspectionCaseDataModel> {
        override fun createFromParcel(parcel: Parcel): ReportInspectionCaseDataModel {
            return ReportInspectionCaseDataModel(parcel)
        }

        override fun newArray(size: Int): Array<ReportInspectionCaseDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
