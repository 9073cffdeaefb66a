/*
 * Carries a device's brand and IMEI-or-SN string plus mutable box version and device ID,
 * parcelable for passing between Android components.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AndroidUsbDeviceInfo(
    val deviceInfoBrand: String,
    val imeiOrSn: String,
    var boxVersion: String = "",
    var deviceId: String = ""
) : Parcelable {
    /**
     * Differs from the generated data-class output only by wrapping each value in single quotes.
     */
    override fun toString(): String {
        return "AndroidUsbDeviceInfo(deviceInfoBrand='$deviceInfoBrand', imeiOrSn='$imeiOrSn', boxVersion='$boxVersion', deviceId='$deviceId')"
    }
}
