/*
 * Groups optional identifiers for a device, its reports and orders. Only deviceId and boxVersion
 * are var, so they can be set after construction.
 */
package com.qualador.jdx.jdx_common.req

/**
 * Every field defaults to null.
 */
data class RelevantReportReq(
        val imeis:List<String>? = null,
        val sn: String? = null,
        val inspectionReportNo: String? = null,
        val itemCode: String? = null,
        var deviceId: String? = null,
        var boxVersion: String? = null,
        val reportNo: String? = null,
        val uniqueNo: String? = null,
        val appCodes: List<AppCode>? = null,
        val localReportNo: String? = null,
        val bdOrderId: String? = null,
        val phoneCheckRegisterNo: String? = null,
        val buyDeviceOrderNo: String? = null
) {
    /**
     * Each entry needs a non-null code, but its value may be null.
     */
    data class AppCode(
            val code: String,
            val value:String?
    )
}
