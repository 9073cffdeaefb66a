package com.qualador.jdx.phone_check.model

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.ColorInt
import kotlinx.android.parcel.Parcelize

/**
 * Kept from shrinking and parcelable so entries can travel in intents; contentColor is annotated
 * with @ColorInt.
 */
@Keep
@Parcelize
data class ReportLogContentModel(
    val name: String,
    val content: String,
    @ColorInt val contentColor: Int
) : Parcelable
