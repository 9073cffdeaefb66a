/*
 * Wraps a non-null remark string as a parcelable report entry whose itemType is always 64.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportRemarkInfoDataModel(val remark: String) : BaseReportDataModel(), Parcelable {
    override val itemType: Int
        get() = 64
}
