/*
 * Nullable battery health, charge count and message, all null by default.
 */
package com.qualador.jdx.phone_check.resp_model

data class HardwareTipDialog(
    val batteryLife: String? = null, // 电池健康度
    val rechargeNumber: String? = null, // 充电次数
    val msg : String? = null
)
