/*
 * Pairs an optional channelId with a list of QualityPpvReq selections, neither defaulted.
 */
package com.qualador.jdx.phone_check.req

data class QualityReq(
    var channelId: Int?, var selectPpvList: List<QualityPpvReq>
)
