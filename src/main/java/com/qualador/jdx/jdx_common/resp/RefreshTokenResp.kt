/*
 * Immutable token response whose fields all default to empty or zero, allowing construction with
 * no arguments.
 */
package com.qualador.jdx.jdx_common.resp

data class RefreshTokenResp(
    val accessToken: String = "",
    val merchantId: Int = 0,
    val merchantName: String = "",
    val newMerchant: Int = 0,
    val refreshToken: String = "",
    val refreshTokenExpiresIn: Int = 0,
    val tokenExpiresIn: Int = 0,
    val wxAccountId: Int = 0
)
