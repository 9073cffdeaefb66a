/*
 * A parcelable filter option. Its selected flag sits outside the constructor, so Parcelize and
 * equals both skip it.
 */
package com.qualador.jdx.ui_core.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CommonFilterSelectableModel(
    val id: Int,
    val name: String
) : Parcelable {
    var selected: Boolean = false
}
