package com.qualador.jdx.phone_check.model

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.ColorInt as n
import kotlinx.android.parcel.Parcelize

/**
 * Kept from shrinking and parcelable so entries can travel in intents; contentColor is annotated
 * with n.
 */
@Keep
@Parcelize
data class ReportLogContentModel(
    val name: String,
    val content: String,
    @n val contentColor: Int
) : Parcelable
