package com.qualador.jdx.jdx_common.resp

/**
 * One message of the user's message list.
 */
data class MsgModel(val id: Int = 0, val title: String? = null, val content: String? = null)
