/*
 * Parcelable set of product, SKU, level and report fields for passing between Android components.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Only the last four fields have defaults, with step being 3; callers must pass the others, even
 * as null.
 */
@Parcelize
data class InStockBackMethod(
    val skuName: String?,
    val mainTitle: String?,
    val viceTitle: String?,
    val levelName: String?,
    val reportNo: String?,
    val inspectionReportNo: String?,
    val productId: Int?,
    val productName: String?,
    val itemCode: String?,
    val levelId: Int?,
    val skuId: Int?,
    val imeis: List<String>? = null,
    val sn: String? = null,
    val step: Int? = 3,
    val source: Int? = null
) : Parcelable
