package com.qualador.jdx.phone_check.resp_model

/** A listed inspection report. */
data class NewestInspectionRespModel(
    val reportNo: String? = null,
    val productId: Int? = null,
    val productName: String? = null,
    val inspectionDate: Long = 0
)
