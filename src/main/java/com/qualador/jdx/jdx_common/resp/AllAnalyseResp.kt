/*
 * Bundles overall settlement totals with nested inventory and sales statistics, so one object
 * holds the whole combined analysis.
 */
package com.qualador.jdx.jdx_common.resp

import java.math.BigDecimal

/**
 * Money totals default to null while the quantity defaults to 0; nested models default to
 * default-constructed instances.
 */
data class AllAnalyseResp(
    //综合统计
    val allSettleCost:BigDecimal? = null, // 	总成本
    val allSettleProfit:BigDecimal? = null, // 总利润
    val allSettleQuantity:Int = 0, // 总结算数量
    val allSettleTransaction:BigDecimal? = null, // 总交易金额
    //库存统计
    val inventoryApiModel:InventoryAnalyseResp = InventoryAnalyseResp(),
    //销售统计
    val saleAhsApiModel: SaleAnalyseResp = SaleAnalyseResp(), // 销售统计
    )
