/*
 * Parcelable version-check response holding an update type, remark, numeric size with unit and an
 * optional nested version record. @Parcelize generates the parcel code for both classes.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BoxModelVersionCheckResp(
    val boxVersionDetailVO: InspectionAppVersion? = null,
    val updateType: Int = 0,
    val remark: String = "",
    val unit: String = "",
    val size: Double = 0.0

) : Parcelable {

    /**
     * Nested version record; its size is a String, unlike the outer Double size.
     */
    @Parcelize
    data class InspectionAppVersion(
        val md5: String = "",
        val module: String = "",
        val size: String = "",
        val source: String = "",
        val type: Int = 1,
        val version: String = ""
    ) : Parcelable
}
