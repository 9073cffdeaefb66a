/*
 * Carries a price-query result as a Parcelable data record. Every field has a default, and only
 * accept and toast can change after construction.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import java.math.BigDecimal

@Parcelize
data class ReportPriceQueryRespModel(
    val mainTitle: String = "",
    val viceTitle:String = "",
    val price: BigDecimal? = null,
    val priceRecycle: BigDecimal? = null,
    val score: Int? = null,
    val inspectionReportNo: String = "",
    var accept: Boolean = true,
    var toast: String? = null
): Parcelable
