package com.qualador.jdx.jdx_common.req

/**
 * Both fields are non-null, so callers must supply json and platform when building it.
 */
data class BoxAppVersionCheckUpgradeReq(
    val json: String,
    /*
    manufacturer 厂商,大写 , "vendor": "PLATFORM",
     */
    val platform: String
)
