/*
 * Carries inventory analysis figures for goods moving in, out, returned and otherwise, with their
 * costs, profits, debts, settlements and transactions.
 */
package com.qualador.jdx.jdx_common.resp

import java.math.BigDecimal

/**
 * Every property has a default, so the class builds with no arguments. Item counts default to 0,
 * while money amounts and onQuantity are nullable BigDecimal values that stay null when unset.
 */
data class InventoryAnalyseResp(
    // 入库成本
    val inCost: BigDecimal? = null,
    // 入库商品
    val inQuantity: Int = 0,
    // 在库成本
    val onCost: BigDecimal? = null,
    // 在库数量
    val onQuantity: BigDecimal? = null,
    // 其他成本
    val otherCost: BigDecimal? = null,
    // 其他欠款
    val otherDebt: BigDecimal? = null,
    // 其他盈亏
    val otherProfit: BigDecimal? = null,
    // 其他商品
    val otherQuantity: Int = 0,
    // 其他结算
    val otherSettle: BigDecimal? = null,
    // 其他交易
    val otherTransaction: BigDecimal? = null,
    // 出库商品
    val outQuantity: Int = 0,
    // 退货商品
    val returnQuantity: Int = 0,
    // 退货金额
    val returnPrice: BigDecimal? = null,
    // 退货成本
    val returnCost: BigDecimal? = null,
    // 退货盈亏
    val returnProfit: BigDecimal? = null,
    // 入库退货商品
    val returnInQuantity: Int = 0
)
