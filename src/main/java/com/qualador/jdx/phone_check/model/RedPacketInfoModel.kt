/*
 * Pairs optional styled text with a non-null BigDecimal amount.
 */
package com.qualador.jdx.phone_check.model

import android.text.SpannableString
import java.math.BigDecimal

class RedPacketInfoModel(
    val content: SpannableString?,
    val amount: BigDecimal
)
