package com.qualador.jdx.jdx_common.resp

/**
 * 描述:门店员工列表
 */
data class KaStoreEmployeeListResp(
    val avatar: String = "",
    val phone: String = "",
    val shopEmployeeName: String = "",
    val shopEmployeeNo: String = "",
    val showNo: String = "",
    val status: Int = 0,
    val userId: Int = 0
)
