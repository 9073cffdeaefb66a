/*
 * Parcelable remark request, where the target report number may be null.
 */
package com.qualador.jdx.phone_check.req

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddRemarkReq(val remark: String, val reportNo: String?) : Parcelable
