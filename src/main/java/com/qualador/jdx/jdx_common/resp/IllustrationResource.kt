/*
 * One resource of an illustration, carried in Illustration's list and parcelled along with it.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class IllustrationResource(
    val resourceText: String = "",
    val resourceType: Int = 0,
    val resourceUrl: String = ""
) : Parcelable
