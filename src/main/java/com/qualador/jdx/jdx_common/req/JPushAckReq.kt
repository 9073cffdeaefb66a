/*
 * Immutable holder of a message id and two Long timestamps.
 */
package com.qualador.jdx.jdx_common.req

data class JPushAckReq(
    val appLaunchTime: Long,
    val acceptTime: Long,
    val messageId: String
)
