/*
 * Parcelable report request built from an IMEI or serial, a brand type and an optional device id.
 */
package com.qualador.jdx.phone_check.req

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ImeiSnReportReq(
    val brandType: Int,
    val imeiOrSn: String,
    val deviceId: String?
) : Parcelable
