package com.qualador.jdx.jdx_common.resp

/**
 * 绑定详情信息
 *
 */
data class AccountDetailResp(
        val isBindingBox: Int = 0,
        val merchantId: Int = 0,
        val merchantName: String = "",

        /*手机号码*/
        val phone: String = "",

        val userAuthType: Int = 0
) {
}
