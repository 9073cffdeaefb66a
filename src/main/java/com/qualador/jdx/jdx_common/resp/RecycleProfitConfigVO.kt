/*
 * Immutable record where only type has a default, zero, so the rest are required.
 */
package com.qualador.jdx.jdx_common.resp

data class RecycleProfitConfigVO(
    val bizNo: String,
    val status: Int,
    val type: Int = 0,
    val userId: Int
)
