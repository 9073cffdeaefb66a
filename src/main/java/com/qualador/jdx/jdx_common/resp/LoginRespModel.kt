/*
 * Data class holding a login result, where every field is non-null and has a default such as an
 * empty string or zero.
 */
package com.qualador.jdx.jdx_common.resp

import java.math.BigDecimal

/**
 * casting defaults to 1, and availableAmount is a BigDecimal starting at zero.
 */
data class LoginRespModel(
    val optMerChantId: Int = 0,
    val token: String = "",
    val refreshToken: String = "",
    val userId: Int = 0,
    val userName: String = "",
    val phone: String = "",
    val avatar: String = "",
    val casting: Int = 1,
    val userAuthType: Int = 0,
    val availableAmount: BigDecimal = BigDecimal(0),
)
