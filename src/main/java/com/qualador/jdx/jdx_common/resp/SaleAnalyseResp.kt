/*
 * Sale analysis figures split into settled and unsettled groups: money fields are nullable
 * BigDecimal that default to null, and quantities are Int that default to zero.
 */
package com.qualador.jdx.jdx_common.resp

import java.math.BigDecimal

data class SaleAnalyseResp(
        val settleCost: BigDecimal? = null,
        val settleProfit: BigDecimal? = null,
        val settleQuantity: Int = 0,
        val settleTransaction: BigDecimal? = null,
        val unSettleCost: BigDecimal? = null,
        val unSettlePlan: BigDecimal? = null,
        val unSettleProfit: BigDecimal? = null,
        val unSettleQuantity: Int = 0,
        val soldQuantity: Int = 0

)
