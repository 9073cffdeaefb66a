/*
 * Holds an app id, an app secret and an enable flag, which defaults to false.
 */
package com.qualador.jdx.jdx_common.resp

data class WXShareRespModel(
    val appId: String = "",
    val appSecret: String = "",
    val enable:Boolean = false
)
