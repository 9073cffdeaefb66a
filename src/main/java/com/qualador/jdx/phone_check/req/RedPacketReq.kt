/*
 * Immutable request value holding a single box number string.
 */
package com.qualador.jdx.phone_check.req

data class RedPacketReq(
    val boxNo: String
)
