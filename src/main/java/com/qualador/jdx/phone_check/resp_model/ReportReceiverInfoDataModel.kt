/*
 * Carries a receiver's name, phone, district and address as a Parcelable report item.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportReceiverInfoDataModel(
    val receiverName: String,
    val receiverPhone: String,
    val receiverDistrict: String,
    val receiverAddress: String
) : BaseReportDataModel(), Parcelable {

    /**
     * Every instance reports the constant 17, overriding the base model's itemType.
     */
    override val itemType: Int
        get() = 17
}
