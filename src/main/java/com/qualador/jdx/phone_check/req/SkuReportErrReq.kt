/*
 * Bundles a report number, product, serial and two lists of id/name pairs into one Parcelable
 * value.
 */
package com.qualador.jdx.phone_check.req

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SkuReportErrReq(
    val reportNo: String? = null,
    val product: String? = null,
    val sn: String? = null,
    val oldSkuPpvs: ArrayList<IdNameModel> = arrayListOf(),
    val newSkuPpvs: ArrayList<IdNameModel> = arrayListOf()
) : Parcelable {

    /**
     * Must be Parcelable itself so the outer lists can be written to a Parcel.
     */
    @Parcelize
    data class IdNameModel(val id: Int, val name: String) : Parcelable
}
