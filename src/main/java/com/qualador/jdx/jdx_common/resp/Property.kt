package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A property (ppn) of an inspection step and its values. */
@Parcelize
data class Property(
    val id: Int = 0,
    val name: String = "",
    val isSkuProperty: Boolean = false,
    val pricePropertyValues: ArrayList<PricePropertyValue> = arrayListOf(),
    val illustration: Illustration? = null
) : Parcelable

/** A value (ppv) of the property [propertyNameId]; a preferred value is the property's normal state. */
@Parcelize
data class PricePropertyValue(
    val id: Int = 0,
    val propertyNameId: Int = 0,
    val value: String = "",
    val isPreferred: Boolean = false,
    val illustration: Illustration? = null
) : Parcelable
