package com.qualador.jdx.jdx_common.req

/**
 * Only inspectionReportNo and itemCode must be passed, though either may be null. Every other
 * field defaults to null.
 */
data class RelevantReportReq(
        val imeis:List<String>? = null,
        val sn: String? = null,
        val inspectionReportNo: String?,
        val itemCode: String?,
        var deviceId: String? = null,
        var boxVersion: String? = null,
        val reportNo: String? = null,
        val uniqueNo: String? = null,
        val appCodes: List<AppCode>? = null,
        val localReportNo: String? = null
) {
    /**
     * code is required, while value may be null.
     */
    data class AppCode(
            val code: String,
            val value:String?
    )
}
