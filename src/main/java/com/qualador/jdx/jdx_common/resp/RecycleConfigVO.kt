/*
 * Has no defaults, and only useAutoDeduction and useDeductionService can be reassigned after
 * construction.
 */
package com.qualador.jdx.jdx_common.resp

data class RecycleConfigVO(
    val channelId: Int,
    val channelName: String,
    var useAutoDeduction: Int,
    var useDeductionService: Int,
    val userId: Int
)
