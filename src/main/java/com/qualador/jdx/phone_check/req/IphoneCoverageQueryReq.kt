/*
 * Holds a serial number and a source that defaults to 2.
 */
package com.qualador.jdx.phone_check.req

data class IphoneCoverageQueryReq(val sn: String, val source: Int = 2)
