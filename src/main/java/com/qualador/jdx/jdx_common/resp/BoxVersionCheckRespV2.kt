/*
 * Holds a version-check response that can be passed as a Parcelable. It carries an update flag, a
 * remark, a size with its unit, and optional nested package details.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BoxVersionCheckRespV2(
    val inspectionAppVersion: InspectionAppVersion? = null,
    val isNeedUpdate: Boolean = false,
    val remark: String = "",
    val unit: String = "",
    val size: Double = 0.0
) : Parcelable {

    /**
     * Every package field has a default, so any missing value becomes an empty string, false or
     * type 0.
     */
    @Parcelize
    data class InspectionAppVersion(
        val hash: String = "",
        val module: String = "",
        val reboot: Boolean = false,
        val size: String = "",
        val source: String = "",
        val target: String = "",
        val type: Int = 0,
        val unzip: Boolean = false,
        val version: String = "",
    ) : Parcelable
}
