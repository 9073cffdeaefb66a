/*
 * Parcelable report entry naming who cancelled and why, identified by item type 22.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportCancelReasonModel(
    val canceler: String,
    val reason: String
) : BaseReportDataModel(), Parcelable {

    override val itemType: Int
        get() = 22
}
