/*
 * Holds a brand type code and one IMEI-or-serial string, fixed once built.
 */
package com.qualador.jdx.machineman.model

data class OfficialInspectionReq(
    val brandType: Int,
    val imeiOrSn: String
)
