/*
 * Holds reward amounts as BigDecimal and day and count values as Int, each defaulting to zero.
 */
package com.qualador.jdx.phone_check.resp_model

import java.math.BigDecimal

data class RedPacketInfoResp(
    val accumulateRewardAmount: BigDecimal = BigDecimal(0),
    val amount: BigDecimal = BigDecimal(0),
    val cashAmount: BigDecimal = BigDecimal(0),
    val inspectionCount: Int = 0,
    val qualification: Int = 0,
    val residueDays: Int = 0
)
