/*
 * Wraps a list of ReportRepairModel entries as a parcelable report row whose item type is fixed at
 * 9.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportUsageInfoUnselectableDataModel(val usageInfo: ArrayList<ReportRepairModel>): BaseReportDataModel(), Parcelable {

    override val itemType: Int get() {
        return 9
    }
}
