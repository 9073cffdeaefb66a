/*
 * Assigns the listed shop numbers to one channel, given by id and name.
 */
package com.qualador.jdx.jdx_common.req

data class AllotChannelReq(
    val channelId: Int? = null,
    val channelName: String? = null,
    val shopNos: List<String> = emptyList()
)
