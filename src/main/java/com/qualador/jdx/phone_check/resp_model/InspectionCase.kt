/*
 * Groups a view style, a repair count, a Hardware list and a detail list, each defaulting to zero
 * or empty.
 */
package com.qualador.jdx.phone_check.resp_model

data class InspectionCase(
    val viewStyle: Int = 0,
    val repairCount: Int = 0,
    val inspectionCaseList: List<Hardware> = listOf(),
    val repairDetails: List<InspectionCaseDetail> = listOf()
)
