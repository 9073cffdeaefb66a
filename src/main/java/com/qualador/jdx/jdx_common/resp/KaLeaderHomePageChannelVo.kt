/*
 * Parcelable channel summary of recycle-order counts and a success rate kept as text; no field has
 * a default.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class KaLeaderHomePageChannelVo(
    val completeRecycleOrderCount: Int,
    val enquiryRecycleOrderCount: Int,
    val recycleSuccessRate: String,
    val activeEmployeeCount: Int
) : Parcelable
