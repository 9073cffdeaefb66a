/*
 * Immutable query value holding a list of key strings and a report number, with defaults for both.
 */
package com.qualador.jdx.phone_check.req

data class ReportDeviceQueryReq(
    val keys: List<String> = emptyList(),
    val reportNo: String = ""
)
