/*
 * Parcelable address with province, city and area as numeric codes beside their display names,
 * plus contact name and phone.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RecycleAddress(
    val area: Int = 0,
    val areaName: String = "",
    val city: Int = 0,
    val cityName: String = "",
    val detailAddress: String = "",
    val id: Int = 0,
    val name: String = "",
    val phone: String = "",
    val province: Int = 0,
    val provinceName: String = ""
) : Parcelable
