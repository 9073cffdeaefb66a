/*
 * Parcelable event that carries an emitter name and a parameter string, empty by default, through
 * Intents and binder calls so it can be posted on the application's emitter.
 */
package com.qualador.jdx.jdx_common.rn

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class ReactNativeEmitterEvent(val emitterString: String, val emitterParam: String = "") : Parcelable {
    override fun toString(): String {
        return "ReactNativeEmitterEvent(emitterString='$emitterString', emitterParam='$emitterParam')"
    }
}
