/*
 * Parcelable named event that carries an optional value map between the React Native modules and
 * native handlers, both through RnUtils and as an ARouter extra.
 */
package com.qualador.jdx.jdx_common.rn

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

@Keep
@Parcelize
data class RNEvent(
    val name: String,
    val value: @RawValue Map<String, Any?>?,
) : Parcelable {

    override fun toString(): String {
        return "RNEvent(name='$name', value=$value)"
    }
}
