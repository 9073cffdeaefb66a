/*
 * Copies a Brand's id, icon and name into a Parcelable whose equality depends only on id.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable

import app.jsbridge.Brand

import kotlinx.android.parcel.Parcelize

@Parcelize
class BrandChooseMethod(
    val id: Int,
    val icon: Int,
    val brandName: String
) : Parcelable {

    constructor(brandChoose: Brand) : this(brandChoose.id, brandChoose.icon, brandChoose.brandName)

    // Two methods are equal when they share the same id
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BrandChooseMethod

        if (id != other.id) return false

        return true
    }

    /**
     * Returning id keeps hashCode consistent with equals. Two instances with the same id but
     * different names therefore collapse into one entry in a set.
     */
    override fun hashCode(): Int {
        return id
    }
}
