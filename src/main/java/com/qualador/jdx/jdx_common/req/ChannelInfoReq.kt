/*
 * Identifies a channel by an optional id and a name.
 */
package com.qualador.jdx.jdx_common.req

data class ChannelInfoReq(
        val id: Int? = null,
        val name: String = ""
)
