/*
 * Plain holder of two strings, buffer and ocrCode, each empty by default.
 */
package com.qualador.jdx.jdx_common.resp

data class KaMiniProgramResp(
    val buffer: String = "",
    val ocrCode: String = ""
)
