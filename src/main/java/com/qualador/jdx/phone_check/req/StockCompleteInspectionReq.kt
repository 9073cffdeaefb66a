/*
 * Groups an IMEI, inspection report number and inventory number as three required non-null
 * strings.
 */
package com.qualador.jdx.phone_check.req

data class StockCompleteInspectionReq(
    val imei: String,
    val inspectionReportNo: String,
    val inventoryNo: String
)
