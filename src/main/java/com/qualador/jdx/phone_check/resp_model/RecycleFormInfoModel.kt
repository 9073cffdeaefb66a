/*
 * Holds the details of one recycle order as an immutable value that can be put in a Bundle or
 * Intent, with the Parcelable code generated by @Parcelize.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import java.math.BigDecimal

/**
 * The list fields start empty when omitted but stay nullable, so readers must still handle null.
 */
@Parcelize
data class RecycleFormInfoModel(
    val shopNo: String?,
    val recycleStatus: Int,
    val recycleOrderNo: String,
    val recycleMerchantName: String,
    val phone: String? = null,
    val recyclePhone: String,
    val dateTime: String,
    val changePrice: BigDecimal? = null,
    val channelName: String,
    val priceReasonLabels: java.util.ArrayList<RecycleOrderPriceDetailVO>? = arrayListOf(),
    val shopEmployeeName: String? = null,
    val shopEmployeePhone: String? = null,
    val shopName: String? = null,
    val transitionLogs: List<TransitionLog>? = emptyList(),
) : Parcelable
