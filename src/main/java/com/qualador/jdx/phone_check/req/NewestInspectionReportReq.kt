package com.qualador.jdx.phone_check.req

/**
 * 获取最新质检报告
 */

data class NewestInspectionReportReq(
    val imei: String? = null,
    val sn: String? = null,
    val withFunction: Boolean = true,
    val withHardware: Boolean = true,
    val withInspectionAppInfo: Boolean = true
)
