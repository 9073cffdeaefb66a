/*
 * Request body for a report price query, carrying IMEIs, PpvItem lists and identifiers.
 */
package com.qualador.jdx.phone_check.req

import com.qualador.jdx.phone_check.resp_model.PpvItem

/**
 * Every field is a nullable var defaulting to null, so it can be built empty and filled later.
 */
data class ReportPriceQueryReqV3(
    var imei: List<String>? = null,
    var imeiMissReason: String? = null,
    var ppv: List<PpvItem>? = null,
    var currPpv: List<PpvItem>? = null,
    var productId: Int? = null,
    var remark: String? = null,
    var reportNo: String? = null,
    var sn: String? = null
)
