/*
 * Request body that sends a device's brand, model and IMEI or serial number.
 */
package com.qualador.jdx.phone_check.req

data class AndroidHardwarePostReq(
    val deviceInfoBrand: String,
    val deviceInfoModel: String,
    val imeiOrSn: String
)
