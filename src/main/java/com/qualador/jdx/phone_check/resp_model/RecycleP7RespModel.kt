/*
 * Carries recycle advice with its price and profit figures; defaults of false, zero or empty let
 * it be built without arguments.
 */
package com.qualador.jdx.phone_check.resp_model

import java.math.BigDecimal

data class RecycleP7RespModel(
    val adviseRecycle: Boolean = false,
    val p7Price: BigDecimal = BigDecimal(0),
    val priceAdvise: BigDecimal = BigDecimal(0),
    val recycleProfit: BigDecimal = BigDecimal(0),
    val recycleProfitRage: String = ""
)
