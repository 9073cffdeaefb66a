/*
 * Parcelable product record of icon, id and name; every field has a default, so no-argument
 * construction works.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductRespModel(val icon: String = "",
                            val productId: Int = 0,
                            val productName: String = "") : Parcelable
