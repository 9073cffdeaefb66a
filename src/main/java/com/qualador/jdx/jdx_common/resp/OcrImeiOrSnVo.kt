package com.qualador.jdx.jdx_common.resp

// IMEI/SN 图片识别结果
data class OcrImeiOrSnVo(
    val imeis: List<String>? = null,
    val sn: String? = null
)
