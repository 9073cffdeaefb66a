/*
 * Wraps one nullable box serial; @Keep stops code shrinking from removing or renaming it.
 */
package com.qualador.jdx.phone_check.req

import androidx.annotation.Keep

@Keep
data class RnBoxSnParams(
    val boxSn: String?
)
