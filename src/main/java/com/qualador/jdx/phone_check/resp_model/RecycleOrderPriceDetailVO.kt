package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import java.math.BigDecimal

/**
 * 验机价格明细
 */
@Parcelize
data class RecycleOrderPriceDetailVO(
    val amount: BigDecimal = BigDecimal(0),
    val createDt: String = "",
    val id: Int = 0,
    val labelName: String = "",
) : Parcelable
