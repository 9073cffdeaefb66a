/*
 * Wraps a remark that may be null as a parcelable report entry whose itemType is always 65.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportRemarkWriteDataModel(val remark: String?) : BaseReportDataModel(), Parcelable {
    override val itemType: Int
        get() = 65
}
