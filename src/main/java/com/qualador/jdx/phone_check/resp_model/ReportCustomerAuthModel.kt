/*
 * Parcelable report entry holding a collection code and the front and back ID card strings, with
 * item type 23.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportCustomerAuthModel(
    val collectionCode: String,
    val idCardBack: String,
    val idCardFront: String
) : BaseReportDataModel(), Parcelable {

    override val itemType: Int
        get() = 23
}
