/*
 * Holds one profit setting: a fixed configType, editable profitMaxNumber, profitMinNumber and
 * recycleProfitRage strings, and three Boolean flags that start false.
 */
package com.qualador.jdx.machineman.resp

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * A plain class, not data, so equality is by identity.
 */
@Parcelize
class RecycleProfitRateMethod(
    val configType: Int,
    var profitMaxNumber: String,
    var profitMinNumber: String,
    var recycleProfitRage: String,
    var highestEmpty: Boolean = false,
    var safetyEmpty: Boolean = false,
    var recycleEmpty: Boolean = false
) : Parcelable
