/*
 * Order data with required content and nullable number, title and type; @Parcelize generates its
 * Parcelable code.
 */
package com.qualador.jdx.machineman.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderVo(
    val content: String,
    val orderNo: String?,
    val title: String?,
    val type: String?
) : Parcelable
