/*
 * Parcelable collection code and ID card front and back values, each nullable and defaulting to
 * null.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RecycleCustomerAuthInfoVO(
    val collectionCode: String? = null,
    val idCardBack: String? = null,
    val idCardFront: String? = null
) : Parcelable
