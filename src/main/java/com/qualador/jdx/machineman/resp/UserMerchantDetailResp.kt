/*
 * Merchant detail whose four fields are all nullable and default to null.
 */
package com.qualador.jdx.machineman.resp

data class UserMerchantDetailResp(
    val isBindingBox: Int? = null,
    val merchantId: Int? = null,
    val merchantName: String? = null,
    val phone: String? = null
)
