/*
 * Parcelable record of one status change, holding a date string, a numeric status and a status
 * name, which default to empty or zero.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TransitionLog(
    val dateString: String = "",
    val status: Int = 0,
    val statusName: String = "") : Parcelable {

    override fun describeContents(): Int {
        return 0;
    }
}
