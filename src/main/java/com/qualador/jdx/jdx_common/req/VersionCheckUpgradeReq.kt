package com.qualador.jdx.jdx_common.req

/**
 * 检测应用更新 请求
 *
 */
data class VersionCheckUpgradeReq(
        val currentVersion: String,
)
