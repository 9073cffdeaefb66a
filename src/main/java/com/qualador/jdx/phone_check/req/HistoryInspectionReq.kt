/*
 * Adds optional state and time-type filters, both null by default, to the base request parameters.
 */
package com.qualador.jdx.phone_check.req

import com.qualador.jdx.jdx_common.req.BaseRequestParams

data class HistoryInspectionReq(
    var state: Int? = null,
    var timeType:Int? = null
) : BaseRequestParams()
