/*
 * Carries one report's repair detail as a Parcelable: abnormal and normal counts as strings, two
 * repair lists, and hardware entries.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel writing and reading from the constructor properties, so every
 * list element type must be one it can write.
 */
@Parcelize
data class ReportDetailRepairModel(
    val abnormalCount: String,
    val normalCount: String,
    val abnormalRepairModels: List<ReportRepairModel>,
    val repairModels: List<ReportRepairModel>,
    val hardware: List<Hardware>
) :
    Parcelable {
    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
