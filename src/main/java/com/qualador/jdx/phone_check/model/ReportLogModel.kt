/*
 * Groups ReportLogContentModel entries under a title, all parcelable together as one value.
 */
package com.qualador.jdx.phone_check.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class ReportLogModel(
    val title: String,
    val logs: ArrayList<ReportLogContentModel>
) : Parcelable
