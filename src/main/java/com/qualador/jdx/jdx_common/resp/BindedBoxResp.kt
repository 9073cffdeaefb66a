package com.qualador.jdx.jdx_common.resp

//盒子绑定信息
data class BindedBoxResp(
    val deviceId: String = "",
    val trial: Boolean = false
)
