/*
 * Bundles a repair-tips flag, a list of repair SKUs and their selected property lists, keyed by
 * int, into one parcelable report entry.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable
import android.util.SparseArray

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportRepairInfoDataModel(
    val showRepairTips: Boolean,
    val repairUsageInfo: ArrayList<ReportSkuModel>,
    val selectedRepairUsageInfo: SparseArray<ArrayList<ReportSkuPropModel>>
) : BaseReportDataModel(), Parcelable {
    /**
     * Always 5, unlike the remark entries' 64 and 65.
     */
    override val itemType: Int
        get() = 5
}
