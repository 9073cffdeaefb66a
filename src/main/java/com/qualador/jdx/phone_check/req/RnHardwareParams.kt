/*
 * Bundles an inspection date and Hardware list with an optional report number, kept intact under
 * shrinking.
 */
package com.qualador.jdx.phone_check.req

import androidx.annotation.Keep
import com.qualador.jdx.phone_check.resp_model.Hardware

@Keep
data class RnHardwareParams(
    val inspectionDate: String,
    val hardwareArr: List<Hardware>,
    val reportNo: String?
)
